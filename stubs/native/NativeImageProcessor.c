/* Stand-in for the photo filter library's native part (not served): an empty shared library, so
 * that ImageEditingActivity's System.loadLibrary("NativeImageProcessor") finds it. The filters of
 * the stand-in (stubs/com/zomato/photofilters) work in Java. */
