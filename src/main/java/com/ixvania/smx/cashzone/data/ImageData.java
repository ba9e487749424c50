package com.ixvania.smx.cashzone.data;

/**
 * One wheel item: the drawable resource SimpleImageAdapter shows.
 */
public class ImageData {
    public int mImageRes;
}
