// Stand-in for Espressif's Blufi library (blufi.espressif.params): the Wi-Fi settings sent to the device.
package blufi.espressif.params;

public class BlufiConfigureParams {

    private int mOpMode;
    private byte[] mStaSSIDBytes;
    private String mStaPassword;

    public int getOpMode() {
        return mOpMode;
    }

    /** 1 is station mode: the device joins the given network. */
    public void setOpMode(int opMode) {
        mOpMode = opMode;
    }

    public byte[] getStaSSIDBytes() {
        return mStaSSIDBytes;
    }

    public void setStaSSIDBytes(byte[] staSSIDBytes) {
        mStaSSIDBytes = staSSIDBytes;
    }

    public String getStaPassword() {
        return mStaPassword;
    }

    public void setStaPassword(String staPassword) {
        mStaPassword = staPassword;
    }
}
