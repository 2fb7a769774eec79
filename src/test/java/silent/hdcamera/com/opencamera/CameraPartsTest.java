/*
 * Robolectric tests of the settings activity and of RotationSensor under a fake gyroscope. The
 * @Before method adds the gyroscope to the shadow SensorManager and builds a fresh RotationSensor.
 * turn() sends it one event, rotated() reads how it turns the y unit vector, and alignedCalls
 * counts its callback.
 */
package silent.hdcamera.com.opencamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class CameraPartsTest {
    private SensorManager sensorManager;
    private Sensor gyroscope;
    private RotationSensor rotationSensor;
    private int alignedCalls;

    @Before
    public void addGyroscope() {
        sensorManager = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        // Robolectric's SensorManager offers only the sensors added to its shadow, so without this
        // there is no gyroscope.
        shadowOf(sensorManager).addSensor(gyroscope);
        rotationSensor = new RotationSensor(RuntimeEnvironment.getApplication());
    }

    /** A gyroscope event: rotation rate about x in rad/s, at a time in seconds. */
    private void turn(float rateX, double seconds) {
        // Timestamps are nanoseconds, as in SensorEvent, so 10.5 s becomes 10500000000; only x
        // carries a rate.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyroscope)
                .setTimestamp((long) (seconds * 1e9)).setValues(new float[]{rateX, 0, 0}).build());
    }

    private float[] rotated() {
        float[] result = new float[3];
        rotationSensor.getRotatedVector(result, new float[]{0, 1, 0});
        return result;
    }

    @Test
    public void settingsScreenOpens() {
        Settingpref settings = Robolectric.buildActivity(Settingpref.class).setup().get();
        // setup() runs create, start and resume, so the test fails if any of them throws.
        assertNotNull(settings.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    @Test
    public void noRotationStaysAlignedAndATurnPastTheThresholdStopsTheCalls() {
        rotationSensor.start(0, 0, -1, 0.1f, () -> alignedCalls++);
        assertTrue(rotationSensor.isActive());
        assertTrue(shadowOf(sensorManager).hasListener(rotationSensor, gyroscope));
        turn(0, 1.0);
        assertEquals(0, alignedCalls);
        turn(0, 1.02);
        assertEquals(1, alignedCalls);

        // A rate of 1 rad/s for 0.5 s turns the vector 0.5 rad about x, so (0, 1, 0) goes to (0,
        // cos 0.5, -sin 0.5), about (0, 0.8776, -0.4794), and no further call comes.
        turn(1, 1.52);
        assertEquals(1, alignedCalls);
        assertArrayEquals(new float[]{0, (float) Math.cos(0.5), (float) -Math.sin(0.5)}, rotated(), 1e-4f);
    }

    @Test
    public void stopEndsTheEventsAndARestartOnlySeedsTheTimeBase() {
        rotationSensor.start(0, 0, -1, 0.1f, () -> alignedCalls++);
        turn(0, 1.0);
        rotationSensor.stop();
        assertFalse(rotationSensor.isActive());
        assertFalse(shadowOf(sensorManager).hasListener(rotationSensor));
        // With the listener removed, this event never reaches the sensor.
        turn(1, 2.0);
        assertEquals(0, alignedCalls);

        rotationSensor.start(0, 0, -1, 0.1f, () -> alignedCalls++);
        // This comes eight seconds after the last event at rate 1, yet the vector stays put,
        // because the first event after start() only seeds the time base.
        turn(1, 10.0);
        assertArrayEquals(new float[]{0, 1, 0}, rotated(), 1e-6f);
        turn(1, 10.5);
        assertArrayEquals(new float[]{0, (float) Math.cos(0.5), (float) -Math.sin(0.5)}, rotated(), 1e-4f);
    }
}
