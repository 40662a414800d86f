/*
 * Wraps one image Uri, which the gallery loads into a cell and hands to the listener on tap.
 */
package com.ellezo.colorize.fragment.Gallery;

import android.net.Uri;

public class ImageModel {
    Uri uri ;
    public ImageModel(Uri uri){
        this.uri=uri;
    }
    public void setUri(Uri uri){
        this.uri=uri;
    }
    public Uri getUri(){
        return this.uri;
    }
}
