package com.app.queen.hdvideo.videoplayer.saxvideoplayer.SplashExits.Utils;

public class UrlDecoder {

    /**
     * Hands back the address as given: no hidden address is decoded here.
     */
    public static String decode(String url) {
        return url;
    }
}
