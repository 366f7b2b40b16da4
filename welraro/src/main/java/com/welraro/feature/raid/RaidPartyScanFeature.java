/*
 * Runs the party scan automatically whenever a raid start event arrives. The always-fetch option
 * is passed along, so each scan either fetches fresh data or may use cached data.
 */
package com.welraro.feature.raid;

import com.welraro.command.commands.ScanPartyCommand;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.wynncraft.raid.event.RaidEvents;

public class RaidPartyScanFeature extends Feature {
    public final Config<Boolean> fetchEveryTime = createConfig("fetchEveryTime", true)
            .setDisplayName("Always Fetch")
            .setDescription("Fetch data every scan instead of using cached data");

    public RaidPartyScanFeature() {
        super("Raid Party Scan", "Automatically run /scan-party on raid entry", true, ConfigCategories.RAID);
        addAuthors("ExampleAuthor");
    }

    @EventHandler(phase = Phase.PRE)
    public void onRaidStart(RaidEvents.Start event) {
        // The option is read when the event arrives, so a changed setting applies from the next
        // raid start.
        ScanPartyCommand.scanParty(fetchEveryTime.get());
    }
}
