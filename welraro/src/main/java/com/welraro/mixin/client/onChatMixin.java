/*
 * Intercepts game messages on the client's play network handler. Overlay messages are ignored.
 * Other messages pass a skip toggle and a whitelist check. After that, they fire ChatEvent on the
 * client thread, can mark the local player as having taken a Gambit buff, and can be captured or
 * hidden for PartyScan. Messages framed by wmcom' and wmeoc' are decrypted with the client key and
 * handed to ChatCommunication. A separate hook rewrites the text passed on to the message handler.
 */
package com.welraro.mixin.client;

import com.welraro.WelraroClient;
import com.welraro.config.Config;
import com.welraro.event.events.ChatEvent;
import com.welraro.feature.GambitFeature;
import com.welraro.feature.PartyScan;
import com.welraro.feature.communication.ChatCommunication;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.player.status.PlayerState;
import com.welraro.util.text.ChatUtils;
import com.welraro.util.welraro.Cipher;
import com.welraro.util.welraro.Cooldown;
import com.welraro.util.welraro.Whitelist;

import java.util.HashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_7439;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Environment(EnvType.CLIENT)
@Mixin(class_634.class)
public abstract class onChatMixin {
	/**
	 * Per-instance toggle shared by successive calls of the head hook.
	 */
	private boolean skipNextCall = false;
	
	@Inject(at = @At("HEAD"), method = "onGameMessage", cancellable = true)
	public void onGameMessage(class_7439 packet,  CallbackInfo info) {
		// Messages flagged as overlay are not inspected.
		if(packet.comp_906()) return;

		class_2561  chatText = packet.comp_763();
		String chatString = chatText.getString();

		// Calls alternate: a handled call sets the flag, and the next call clears it and returns.
		// Only every second non-overlay call reaches the checks below.
		if(skipNextCall){skipNextCall = false;return;}
		skipNextCall = true;

		// A null permission result stops all handling here, though the message is still shown.
		if(null ==  Whitelist.permissionCheck(false)) return;

		class_310.method_1551().execute(() -> ChatEvent.EVENT.invoker().invoke(chatText));

		if(GambitFeature.Glutton && (chatString.contains("") || chatString.contains("")) && chatString.contains("has chosen the") && chatString.contains("buff")) {
			String playerName = class_310.method_1551().field_1724.method_5477().getString();
			String[] split1 = chatString.split(" has chosen the ");
			// The text before " has chosen the " is compared with the local player's name,
			// ignoring case. A real name found by ChatUtils overrides that comparison.
			boolean buffDetected = split1[0].replace("", "").replace("", "").trim().equalsIgnoreCase(playerName);
			
			String realName = ChatUtils.getFirstRealName(chatText);
			if(realName != null) buffDetected = realName.equalsIgnoreCase(playerName);
			// A buff only counts when the "buffDetected" cooldown of 5000 ms allows it.
			if(buffDetected && !Cooldown.isOnCooldown("buffDetected", 5000L)) {
				PlayerState.raid.tookBuff();
				GambitFeature.updateRenderList();
			}
		}

		// This runs only while PartyScan is waiting. Either reply is hidden and clears the flag,
		// so only one reply is caught. A member list is stored; a not-in-party reply sets
		// notInParty.
		if (PartyScan.catch_update) {
			if (chatString.contains("Party members:")) {
				info.cancel();
				PartyScan.chat_log = chatString;
				PartyScan.catch_update = false;
			}
			if (chatString.contains("You must be in a party to use this.")) {
				info.cancel();
				PartyScan.catch_update = false;
				PartyScan.notInParty = true;
			}
		}

		if(chatString.contains("wmcom'")
		 && chatString.contains("wmeoc'")
		 && !WelraroClient.key.equalsIgnoreCase("not_found")){
			// The payload is the text between the first wmcom' and the following wmeoc'. For
			// example, "a wmcom'x y wmeoc' b" gives "x y ".
			String[] splitted = chatString.split("wmcom'");
			String encryptedText = "";
			if(splitted.length>1){
				String[] splitted2 = splitted[1].split("wmeoc'");
				encryptedText = splitted2[0];
			}
			if(!encryptedText.isBlank()){
				try{
					// Whitespace and non-ASCII characters are removed before decrypting, so "x y "
					// becomes "xy". Any failure in decrypting or parsing is swallowed.
					String decryptedText = Cipher.decrypt(encryptedText.replaceAll("[\\s]|[^\\x00-\\x7F]", ""), WelraroClient.key);
					HashMap<String, Object> map = GeneralUtils.parseStringToHashMap(decryptedText);
					if(map.containsKey("function")){
						String function = (String) map.get("function");
						// Ping messages are hidden when pingHideChat is set. handleComms runs for
						// every function name.
						if(function.equalsIgnoreCase("ping") && Config.pingHideChat) info.cancel();
						ChatCommunication.handleComms(map);
					}
				}catch(Exception e){}
			}
		}
	}

	@ModifyArgs(method = "onGameMessage", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/network/message/MessageHandler;onGameMessage(Lnet/minecraft/text/Text;Z)V"))
	public void modifyGameMessage(Args args) {
		class_2561 chatText = args.get(0);
		// Overlay messages, and any message without permission, keep their original text.
		if((boolean) args.get(1) || null == Whitelist.permissionCheck(false)) return;
		args.set(0, ChatUtils.copyChatModify(ChatUtils.welraroChatComms(chatText, chatText.getString()), chatText.getString()));
	}
}
