/*
 * Empty subclass of WynncraftState that adds no fields or behaviour of its own.
 */
package com.welraro.wynncraft.ability;

import com.welraro.wynncraft.WynncraftState;

public class AbilityState extends WynncraftState {

}
