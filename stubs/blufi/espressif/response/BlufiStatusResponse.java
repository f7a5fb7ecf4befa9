// Stand-in for Espressif's Blufi library (blufi.espressif.response): the device's Wi-Fi status report.
package blufi.espressif.response;

public class BlufiStatusResponse {

    private final int mOpMode;
    private final String mStaSSID;
    private final boolean mStaConnected;

    public BlufiStatusResponse(int opMode, String staSSID, boolean staConnected) {
        mOpMode = opMode;
        mStaSSID = staSSID;
        mStaConnected = staConnected;
    }

    public String generateValidInfo() {
        return "OpMode: " + (mOpMode == 1 ? "Station" : String.valueOf(mOpMode)) + "\n"
                + "Station connect Wi-Fi " + (mStaConnected ? "success" : "failed") + "\n"
                + "Station connect Wi-Fi SSID: " + mStaSSID;
    }
}
