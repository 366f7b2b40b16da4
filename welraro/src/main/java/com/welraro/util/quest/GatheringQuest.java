package com.welraro.util.quest;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

// all data regarding one quest you might want to gather items for
@Environment(EnvType.CLIENT)
public record GatheringQuest(String material, int amount){ }
