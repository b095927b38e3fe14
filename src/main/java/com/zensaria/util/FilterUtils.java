package com.zensaria.util;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Photo filters for the filter screen. Each one reads the pixels of the picture and returns a
 * new bitmap; the picture passed in is left as it is.
 */
public class FilterUtils {

    /**
     * Black and white: the picture scaled to width pixels wide (height in proportion), each
     * pixel replaced by its luminance.
     */
    public static Bitmap blackFilter(Bitmap bmp, int width) {
        int height = Math.max(1, Math.round((float) bmp.getHeight() * width / bmp.getWidth()));
        Bitmap scaled = Bitmap.createScaledBitmap(bmp, width, height, true);
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int gray = (int) (Color.red(c) * 0.299 + Color.green(c) * 0.587 + Color.blue(c) * 0.114);
            pixels[i] = Color.argb(Color.alpha(c), gray, gray, gray);
        }
        return toBitmap(pixels, width, height);
    }

    /**
     * "Old memories": a sepia tone.
     */
    public static Bitmap oldRemeber(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = readPixels(bmp);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int r = Color.red(c);
            int g = Color.green(c);
            int b = Color.blue(c);
            int newR = clamp((int) (0.393 * r + 0.769 * g + 0.189 * b));
            int newG = clamp((int) (0.349 * r + 0.686 * g + 0.168 * b));
            int newB = clamp((int) (0.272 * r + 0.534 * g + 0.131 * b));
            pixels[i] = Color.argb(Color.alpha(c), newR, newG, newB);
        }
        return toBitmap(pixels, width, height);
    }

    /**
     * Soft blur: a 3x3 Gaussian kernel (1 2 1 / 2 4 2 / 1 2 1, over 16).
     */
    public static Bitmap blurImageAmeliorate(Bitmap bmp) {
        int[] kernel = {1, 2, 1, 2, 4, 2, 1, 2, 1};
        return convolve(bmp, kernel, 16);
    }

    /**
     * Sharpen: a 3x3 Laplacian kernel (every neighbour -1, the centre 9).
     */
    public static Bitmap sharpenImageAmeliorate(Bitmap bmp) {
        int[] kernel = {-1, -1, -1, -1, 9, -1, -1, -1, -1};
        return convolve(bmp, kernel, 1);
    }

    /**
     * Sunshine: a round light centred on (centerX, centerY) in picture pixels, brightest in the
     * middle and fading out at a radius of half the picture's shorter side.
     */
    public static Bitmap sunshine(Bitmap bmp, int centerX, int centerY) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = readPixels(bmp);
        int radius = Math.min(width, height) / 2;
        int strength = 150;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int dx = x - centerX;
                int dy = y - centerY;
                double distance = Math.sqrt(dx * dx + dy * dy);
                if (distance < radius) {
                    int add = (int) (strength * (1.0 - distance / radius));
                    int c = pixels[y * width + x];
                    pixels[y * width + x] = Color.argb(Color.alpha(c), clamp(Color.red(c) + add),
                            clamp(Color.green(c) + add), clamp(Color.blue(c) + add));
                }
            }
        }
        return toBitmap(pixels, width, height);
    }

    /** Applies a 3x3 kernel divided by div; the border rows and columns are copied as they are. */
    private static Bitmap convolve(Bitmap bmp, int[] kernel, int div) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = readPixels(bmp);
        int[] out = pixels.clone();
        for (int y = 1; y < height - 1; y++) {
            for (int x = 1; x < width - 1; x++) {
                int r = 0;
                int g = 0;
                int b = 0;
                int k = 0;
                for (int j = -1; j <= 1; j++) {
                    for (int i = -1; i <= 1; i++) {
                        int c = pixels[(y + j) * width + x + i];
                        r += Color.red(c) * kernel[k];
                        g += Color.green(c) * kernel[k];
                        b += Color.blue(c) * kernel[k];
                        k++;
                    }
                }
                out[y * width + x] = Color.argb(Color.alpha(pixels[y * width + x]),
                        clamp(r / div), clamp(g / div), clamp(b / div));
            }
        }
        return toBitmap(out, width, height);
    }

    private static int[] readPixels(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }

    private static Bitmap toBitmap(int[] pixels, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static int clamp(int value) {
        return Math.min(255, Math.max(0, value));
    }
}
