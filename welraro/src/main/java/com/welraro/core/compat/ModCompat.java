package com.welraro.core.compat;

/**
 * Compatibility with other client mods that may be loaded next to this one; none needs special
 * handling yet.
 */
public class ModCompat {
}
