/*
 * Sends one raid-info command per party member, so each member's summary is rendered by the ri
 * command. The work runs on WynnCommand's executor. scanParty stops early on a failed permission
 * check, a scan already in progress, no party, or an empty member list; otherwise it prints the
 * members before sending the commands.
 */
package com.welraro.command.client.commands;

import com.mojang.brigadier.context.CommandContext;
import com.welraro.command.WynnCommand;
import com.welraro.config.Config;
import com.welraro.feature.PartyScan;
import com.welraro.util.general.McUtils;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.welraro.Whitelist;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;

@Environment(EnvType.CLIENT)
public class ScanParty {

	public static final WynnCommand COMMAND = WynnCommand.of("scanparty")
			.description("Uses command (/raidinfo) on all party members")
			.aliases("scan-party", "sp")
			.executes((context) -> {
				WynnCommand.executor.submit(() -> {
					try {
						scanParty(context);
					} catch (IOException | InterruptedException e) {
						throw new RuntimeException(e);
					}
				});
				return 1;
			});

	/**
	 * Guards against overlapping scans. It is set only after the permission check and cleared in
	 * finally on every later exit.
	 */
	private static boolean running = false;
	public static HashMap<Object, Object> itemList = new HashMap<>();

	private static int scanParty(CommandContext<FabricClientCommandSource> context)
			throws IOException, InterruptedException {
		if (Whitelist.permissionCheck(true) == null) return 1;
		if (ScanParty.running) {
			McUtils.sendError("Already running!");
			return 1;
		}
		ScanParty.running = true;
		try {
			List<String> party_member = PartyScan.getPartyList();
			if (PartyScan.notInParty) {
				McUtils.sendError("You are not in a party.");
				return 1;
			}

			if (party_member.isEmpty()) {
				McUtils.sendError("\u00a7cFailed to recognize party members.");
				return 1;
			}

			// Each name is followed by "§2, ", and trimming two characters removes only the
			// trailing comma and space. For example, [A, B] ends as "A§2, B§2".
			StringBuilder printParty = new StringBuilder("\u00a72Party members: ");
			for (int i = 0; i < party_member.size(); i++) {
				printParty.append(party_member.get(i)).append("\u00a72, ");
			}
			McUtils.sendFeedback(printParty.substring(0, printParty.length() - 2));

			TimeUnit.MILLISECONDS.sleep(50);

			// The mode follows Config.partyScanAlwaysFetch, and the color prefix is removed so the
			// command receives a bare name.
			for (String value : party_member) {
				McUtils.sendCommand(String.format("ri %s %s",
										   Config.partyScanAlwaysFetch ? "fetch" : "cache",
										   GeneralUtils.removeColorPrefix(value)));
			}


		} catch (Exception e) {
			// Any failure ends the scan quietly with 1 and no message.
			return 1;
		} finally {
			ScanParty.running = false;
		}
		return 1;
	}
}
