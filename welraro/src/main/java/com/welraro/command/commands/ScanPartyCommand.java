/*
 * Runs the raid info report for every member of the client's party. It fetches the party list on a
 * background thread and stops with one error message if the player is not in a party, the request
 * timed out or the data is invalid. Otherwise it announces the member names and starts one
 * RaidInfoCommand.runId per member; each runs asynchronously on its own.
 */
package com.welraro.command.commands;

import com.welraro.command.WynnCommand;
import com.welraro.service.Services;
import com.welraro.service.chat.PartyData;
import com.welraro.util.general.McUtils;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.stream.IntStream;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

public class ScanPartyCommand {

	public static final WynnCommand COMMAND = WynnCommand
		.of("scanparty")
		.description("Uses command (/raidinfo) on all party members")
		.aliases("scan-party", "sp")
		.executes(context -> {
			// The command always uses cached data; only direct callers of scanParty can ask for a
			// fetch.
			scanParty(false);
			return 1;
		});

	public static void scanParty(boolean fetch) {
		CompletableFuture.runAsync(() -> {
			PartyData partyData;
			try {
				// Blocking get() is allowed here because this lambda runs off the client thread.
				partyData = Services.chatFetch.getPartyList().get();
			} catch (InterruptedException | ExecutionException e) {
				McUtils.sendError("Error retrieving party list! " + e.getLocalizedMessage());
				return;
			}

			String errorPrefix = "Cannot retrieve party list: ";

			// The checks run in this order, so "not in party" and "timed out" get their own
			// messages before the generic validity check.
			if (partyData.notInParty()) {
				McUtils.sendError(errorPrefix + "You are not in a party");
				return;
			}

			if (partyData.timedOut()) {
				McUtils.sendError(errorPrefix + "Timed out");
				return;
			}

			if (!partyData.valid()) {
				McUtils.sendError(errorPrefix + "Unexpected error");
				return;
			}

			List<String> members = partyData.members();

			McUtils.sendFeedback(
				class_2561
					.method_43473()
					.method_27693("§2Scanning party members: ")
					.method_10852(IntStream
						.range(0, members.size())
						.mapToObj(i -> {
							class_5250 text = class_2561.method_43473().method_27693("§e" + members.get(i));
							// Joins names naturally: [A, B, C] becomes "A, B and C", [A, B]
							// becomes "A and B", and a single member gets no separator.
							if (i < members.size() - 2) text.method_10852(class_2561.method_30163("§f, "));
							else if (i == members.size() - 2) text.method_10852(class_2561.method_30163("§f and "));
							return text;
						})
						.reduce(class_2561.method_43473(), class_5250::method_10852)
					)
			);

			// Each call starts its own async load, so reports may arrive in any order.
			for (String player : members) {
				RaidInfoCommand.runId(player, fetch);
			}
		});
	}

}
