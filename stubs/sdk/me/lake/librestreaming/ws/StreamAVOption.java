// Stand-in for the live-stream library's stream options (only the push url is used).
package me.lake.librestreaming.ws;

public class StreamAVOption {
    public String streamUrl;
}
