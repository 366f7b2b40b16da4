/*
 * Holds one shared instance of each client service as a public static final field. All of them are
 * created when the Services class is initialized, in declaration order, and callers read them as
 * Services.name. The clientWynnAPI service is built from the session, scheduler and multiplayer
 * instances. Those three must stay declared above it, because Java initializes static fields top
 * to bottom and rejects a simple-name forward reference in an initializer.
 */
package com.welraro.service;

import com.welraro.service.announcement.AnnouncementService;
import com.welraro.service.announcement.OnJoinHintService;
import com.welraro.service.api.items.nori.NoriMythicService;
import com.welraro.service.api.items.wynnpool.WynnpoolMythicService;
import com.welraro.service.api.wynncraft.ClientWynncraftAPIService;
import com.welraro.service.chat.ChatFetchService;
import com.welraro.service.command.ClientCommandRegistrationService;
import com.welraro.service.connection.MultiplayerConnectionService;
import com.welraro.service.entity.EntityShaderTintService;
import com.welraro.service.gametick.TickCounterService;
import com.welraro.service.keybind.KeybindingService;
import com.welraro.service.resource.font.TextureFontService;
import com.welraro.service.scheduler.SchedulerService;
import com.welraro.service.session.SessionService;
import com.welraro.service.vision.VisionService;
import com.welraro.service.welraro.CommunicationService;
import com.welraro.service.welraro.WelraroService;

/**
 * Has only static fields, and the final modifier stops subclassing.
 */
public final class Services {
    /**
     * Constructors run once here, at class initialization, so any side effect they have happens
     * the first time Services is touched.
     */
    public static final AnnouncementService announcement = new AnnouncementService();
    public static final ChatFetchService chatFetch = new ChatFetchService();

    public static final EntityShaderTintService entityShader = new EntityShaderTintService();
    public static final ClientCommandRegistrationService commands = new ClientCommandRegistrationService();
    public static final TextureFontService font = new TextureFontService();

    public static final SessionService session = new SessionService();
    public static final SchedulerService scheduler = new SchedulerService();
    public static final MultiplayerConnectionService multiplayer = new MultiplayerConnectionService();
    public static final VisionService vision = new VisionService();
    /**
     * Receives the same instances that the session, scheduler and multiplayer fields hold, so it
     * shares their state with every other user of those fields.
     */
    public static final ClientWynncraftAPIService clientWynnAPI = new ClientWynncraftAPIService(
            session,
            scheduler,
            multiplayer
    );

    /**
     * Created after the fields above, in the order listed.
     */
    public static final WelraroService welraro = new WelraroService();
    public static final NoriMythicService noriMythic = new NoriMythicService();
    public static final WynnpoolMythicService wynnpoolMythic = new WynnpoolMythicService();
    public static final CommunicationService communication = new CommunicationService();

    public static final OnJoinHintService onJoinHint = new OnJoinHintService();
    public static final KeybindingService keybind = new KeybindingService();
    public static final TickCounterService tickCounter = new TickCounterService();
}
