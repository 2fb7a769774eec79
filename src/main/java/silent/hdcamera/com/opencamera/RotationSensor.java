/*
 * Tracks device orientation by integrating gyroscope rates into a 3x3 rotation matrix. It fires a
 * listener when the tracked gravity direction comes within an angle of a reference direction.
 * start stores the reference, threshold and listener and registers for gyroscope events. Each
 * event multiplies the matrix by the small rotation of that time step and then compares gravity
 * with the reference. The matrix starts as identity and is reset only in the constructor, so
 * rotation keeps accumulating across stop and start.
 */
package silent.hdcamera.com.opencamera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class RotationSensor implements SensorEventListener {
    /**
     * Called on every event where the angle is within the threshold, so it repeats for as long as
     * the device stays aligned.
     */
    public interface AlignmentListener {
        void onAlignmentReached();
    }

    private final SensorManager sensorManager;
    private final Sensor sensor;
    private boolean active;
    /**
     * Sensor time of the previous event in nanoseconds; 0 means there is none, so the first event
     * only records its time.
     */
    private long lastTimestamp;

    // accumulated rotation matrix, integrated from the gyroscope rates
    private final float[] R = new float[9];

    /**
     * Scratch space, so the product is not written into R while R is still being read.
     */
    private final float[] temporary_matrix = new float[9];

    // gravity direction in device frame and in earth frame
    private final float[] m_gravity = new float[3];
    private final float[] m_earthGravity = new float[3];

    // set when a reference gravity direction in earth frame is set
    private boolean has_reference = false;
    // the reference gravity in earth frame
    private final float[] ref_earthGravity = new float[3];

    // the current threshold to use for gravity comparison, see has_reference
    private float level_threshold;
    // the current listener to use for gravity comparison, see has_reference
    private AlignmentListener alignment_listener;


    RotationSensor(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        reset();
    }

    /**
     * Row-major: element (i,j) sits at 3*i+j, so (1,2) is index 5.
     */
    private float R(float [] matrix, int i, int j) {
        return matrix[3*i + j];
    }

    private void Rset(float [] matrix, int i, int j, float value) {
        matrix[3*i + j] = value;
    }

    private void setVec3(float [] vec, float x, float y, float z) {
        vec[0] = x;
        vec[1] = y;
        vec[2] = z;
    }

    private void multRVec(float [] result, float [] R, float [] vec) {
        for (int i=0; i<3; i++) {
            result[i] = 0.0f;
            for (int j=0; j<3; j++) {
                result[i] += R(R,i,j)*vec[j];
            }
        }
    }

    /**
     * Reads R(j,i), which multiplies by the transpose; for a rotation matrix that is the inverse,
     * mapping device-frame vectors back to the start frame.
     */
    private void multInvRVec(float [] result, float [] R, float [] vec) {
        for (int i=0; i<3; i++) {
            result[i] = 0.0f;
            for (int j=0; j<3; j++) {
                result[i] += R(R,j,i)*vec[j];
            }
        }
    }

    private void reset() {
        for(int i = 0; i < 9; i++)
            R[i] = 0.0f;
        Rset(R,0,0,1.0f);
        Rset(R,1,1,1.0f);
        Rset(R,2,2,1.0f);
    }

    /**
     * Clearing lastTimestamp keeps the time spent stopped from being integrated as one long step
     * after a restart.
     */
    void stop() {
        if( active ) {
            active = false;
            lastTimestamp = 0;
            sensorManager.unregisterListener(this);
        }
    }

    /**
     * A repeat call while active only replaces the reference, threshold and listener without
     * registering twice. The threshold is compared with an acos result, so it is in radians, and
     * the reference needs length 1 for the dot product to be a cosine.
     */
    void start(float x, float y, float z, float level_threshold, AlignmentListener alignment_listener ) {
        has_reference = true;
        ref_earthGravity[0] = x;
        ref_earthGravity[1] = y;
        ref_earthGravity[2] = z;
        this.level_threshold = level_threshold;
        this.alignment_listener = alignment_listener;
        if( !active ) {
            active = true;
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void getRotatedVector(float[] result, float[] vec) {
        multInvRVec(result, R, vec);
    }

    public boolean isActive() {
        return active;
    }


    void clearTarget() {
        this.has_reference = false;
        this.alignment_listener = null;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private final float[] rotVector = new float[4]; // quaternion
    private final float[] incR = new float[9];
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (lastTimestamp != 0) {
            // Nanoseconds to seconds, so events 20,000,000 ns apart give kDt = 0.02.
            final float kDt = (event.timestamp - lastTimestamp) * 0.000000001f;
            float tx = event.values[0];
            float ty = event.values[1];
            float tz = event.values[2];
            // the rotation rate over the time step is converted to a quaternion
            final double normT = Math.sqrt(tx * tx + ty * ty + tz * tz);
            final double kNormTThreshold = 0.00001;
            // Near-zero rates skip normalising, which avoids dividing by almost zero; kTheta is
            // then tiny and the step is close to identity.
            if (normT > kNormTThreshold) {
                tx /= normT;
                ty /= normT;
                tz /= normT;
            }
            // A rate of 1 rad/s over 0.02 s gives kTheta = 0.02, and the quaternion uses half of
            // it: sin(0.01) times the axis, with cos(0.01) as w.
            final double kTheta = kDt * normT;
            final float kSinThetaBy2 = (float) Math.sin(kTheta / 2.0f);
            final float kCosThetaBy2 = (float) Math.cos(kTheta / 2.0f);
            {
                rotVector[0] = kSinThetaBy2 * tx;
                rotVector[1] = kSinThetaBy2 * ty;
                rotVector[2] = kSinThetaBy2 * tz;
                // The scalar goes last, as getRotationMatrixFromVector expects for a four-element
                // vector.
                rotVector[3] = kCosThetaBy2;
            }
            {
                SensorManager.getRotationMatrixFromVector(incR, rotVector);
                float[] mat3 = incR;
                // Computes R = R x incR, applying the step on the right in the device's current
                // frame.
                for (int i = 0; i < 3; i++)
                    for (int j = 0; j < 3; j++) {
                        float sum = 0;
                        for (int k = 0; k < 3; k++) {
                            float a = R(R, i, k);
                            float b = mat3[3 * k + j];
                            sum += a * b;
                        }
                        temporary_matrix[3 * i + j] = sum;
                    }
                System.arraycopy(temporary_matrix, 0, R, 0, 9);
            }
            if (has_reference) {

                // Earth's down (0,0,-1) is rotated by R into the device frame, and stays a unit
                // vector because R is a rotation.
                setVec3(m_earthGravity, 0.0f, 0.0f, -1.0f);
                multRVec(m_gravity, R, m_earthGravity);
                // The dot product of two unit vectors is the cosine of the angle between them: 1
                // gives 0, and 0 gives pi/2.
                float angle = (float)Math.acos(
                        m_gravity[0]*this.ref_earthGravity[0] +
                                m_gravity[1]*this.ref_earthGravity[1] +
                                m_gravity[2]*this.ref_earthGravity[2]);
                if( angle <= level_threshold ) {
                    alignment_listener.onAlignmentReached();
                }
            }
        }
        // Stored on every event, including the first, so the next event has a time step.
        lastTimestamp = event.timestamp;
    }
}
