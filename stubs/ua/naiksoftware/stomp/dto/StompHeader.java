// Stand-in for StompProtocolAndroid's StompHeader (ua.naiksoftware.stomp.dto): a frame header.
package ua.naiksoftware.stomp.dto;

public class StompHeader {

    private final String mKey;
    private final String mValue;

    public StompHeader(String key, String value) {
        mKey = key;
        mValue = value;
    }

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }
}
