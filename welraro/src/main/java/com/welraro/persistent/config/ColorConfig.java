package com.welraro.persistent.config;

/**
 * A colour setting: an RGB value and an alpha, stored apart.
 */
public interface ColorConfig {
    /**
     * The colour as ARGB.
     */
    int getColor();

    /**
     * RGB in the low 24 bits, without alpha.
     */
    int getRGB();

    /**
     * From 0 to 255.
     */
    int getAlpha();

    /**
     * The RGB value with the alpha forced to 255.
     */
    int getWithFullOpacity();

    void setRGB(int rgb);

    void setAlpha(int alpha);

    void toDefault();
}
