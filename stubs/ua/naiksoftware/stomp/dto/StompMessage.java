// Stand-in for StompProtocolAndroid's StompMessage (ua.naiksoftware.stomp.dto): one received frame.
package ua.naiksoftware.stomp.dto;

import java.util.List;

public class StompMessage {

    private final String mCommand;
    private final List<StompHeader> mHeaders;
    private final String mPayload;

    public StompMessage(String command, List<StompHeader> headers, String payload) {
        mCommand = command;
        mHeaders = headers;
        mPayload = payload;
    }

    public String getStompCommand() {
        return mCommand;
    }

    /** The first header of that name counts, as STOMP 1.2 says. */
    public String findHeader(String key) {
        // A null header list throws here in this stub; the library returns null.
        for (StompHeader header : mHeaders) {
            if (header.getKey().equals(key)) return header.getValue();
        }
        return null;
    }

    public String getPayload() {
        return mPayload;
    }
}
