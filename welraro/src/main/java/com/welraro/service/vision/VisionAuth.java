package com.welraro.service.vision;

import com.welraro.Welraro;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.EventPriority;
import com.welraro.service.connection.event.WynncraftConnectionEvents;
import com.welraro.service.session.event.NewSessionEvent;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.request.Request;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.SecretKey;

import net.minecraft.class_3515;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;

import tools.jackson.databind.JsonNode;

/**
 * Holds the Vision login token, its expiry timer and a failure counter that stops retries after
 * five failures.
 */
public class VisionAuth {
    private final Logger LOGGER = LogUtils.getLogger(this.getClass());

    // vision service of this auth object
    private final VisionService vision;

    // whether this auth is valid
    private final AtomicBoolean loggedIn = new AtomicBoolean(false);

    // login process
    private volatile CompletableFuture<Optional<String>> loginFuture;

    // auth information, loggedIn indicates whether this token is valid
    private final String INVALID_TOKEN = "";
    /**
     * The empty string marks no token; loggedIn is the authority on validity.
     */
    private volatile String token = INVALID_TOKEN;
    private volatile ScheduledFuture<?> expireResetFuture;

    // if login attempt fails for this amount, will not attempt again until an event occurs
    private final int MAX_FAILS = 5;
    private final AtomicInteger fails = new AtomicInteger();

    public VisionAuth(VisionService vision) {
        this.vision = vision;
    }

    @EventHandler(alwaysInvoke = true)
    public void onNewSession(NewSessionEvent event) {
        logout();
        login();
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onJoinWynn(WynncraftConnectionEvents.Join event) {
        // reset fails on any new wynncraft event
        fails.set(0);
    }

    /**
     * Logout clear the auth information and cancel pending tasks
     * Connection must manually disconnect itself
     */
    public void logout() {
        // Interrupts an in-flight login and the pending expiry reset.
        if (loginFuture != null) loginFuture.cancel(true);
        if (expireResetFuture != null) expireResetFuture.cancel(true);
        loginFuture = null;

        token = INVALID_TOKEN;

        loggedIn.set(false);
        // Logging out also clears the failure limit.
        fails.set(0);
    }

    public boolean isLoggedIn() {
        return loggedIn.get();
    }

    /**
     * Login asynchronously. Will do nothing and return or complete if not logged in and already logging in.
     * Will returned empty future if logging in fails for {@link #MAX_FAILS} times. Reset by event listeners.
     */
    public synchronized CompletableFuture<Optional<String>> login() {
        // Synchronized so two callers cannot start parallel logins.
        if (isLoggedIn()) return CompletableFuture.completedFuture(Optional.of(token));

        if (isLoggingIn()) return loginFuture;

        if (fails.get() >= MAX_FAILS) return CompletableFuture.completedFuture(Optional.empty());

        CompletableFuture<Optional<String>> login = CompletableFuture.supplyAsync(() -> {
            try {
                String token = loginInternal();
                LOGGER.info("Successfully login to Vision");
                return Optional.of(token);
            } catch (Exception e) {
                failed();
                LOGGER.warn("Failed to login to Vision", e);
                return Optional.empty();
            }
        });
        loginFuture = login;
        return login;
    }

    private void failed() {
        if (fails.incrementAndGet() >= MAX_FAILS) {
            // After five failures, login returns an empty result until a join or new session
            // resets the count.
            LOGGER.warn("Failed to login for {} times, will not attempt again until rejoining Wynncraft", fails);
        }
    }

    public boolean isLoggingIn() {
        CompletableFuture<?> loginFuture = this.loginFuture;
        return loginFuture != null && !loginFuture.isDone();
    }

    // Login synchronously
    // Returns the access token once login is successful
    @SuppressWarnings("UnstableApiUsage")
    @NotNull
    private String loginInternal() throws Exception {
        // request public key
        String base64Key = vision.request(VisionFunction.AUTH_PUBLIC_KEY).getResponseAsJsonNode().get("publicKey").asString();

        // convert to public key
        byte[] keyBytes = Base64.getDecoder().decode(base64Key);
        X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
        KeyFactory factory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = factory.generatePublic(spec);

        // generate a secret key, encrypt it with the public key
        SecretKey secretKey = class_3515.method_15239();
        // The hash follows the Minecraft session server id rules with an empty base id.
        String serverId = generateServerId("", publicKey, secretKey);
        // sends an authenticated request to Mojang's servers and indicates the Minecraft client is connected to the server
        // given token and serverId
        // Vision uses it to verify the login is authenticated from the actual client
        McUtils.getMinecraft().method_73361().comp_837().joinServer(McUtils.getMinecraft().method_1548().method_44717(), McUtils.getMinecraft().method_1548().method_1674(), serverId);
        byte[] encryptedKey = class_3515.method_15238(publicKey, secretKey.getEncoded());

        // login sends username, encrypted key and client name
        Map<String, String> payload = Map.of(
                "username", McUtils.getUsername(),
                "key", Base64.getEncoder().encodeToString(encryptedKey),
                "client", Welraro.getClientDetail()
        );

        Request post = vision.post(VisionFunction.AUTH_VERIFY, payload);

        JsonNode response = post.getResponseAsJsonNode();

        String token = response.get("token").asString();
        // An empty token would be indistinguishable from the logged-out marker, so it is rejected.
        if (token.isEmpty()) throw new RuntimeException("Invalid response token!");

        // set expire
        long expireSeconds = response.get("expire").asLong();
        // Zero is accepted and makes the token expire at once.
        if (expireSeconds < 0) throw new RuntimeException("Invalid expiry time!");

        this.token = token;

        // schedule a reset for this token
        expireResetFuture = vision.scheduler.schedule(this::logout, expireSeconds, TimeUnit.SECONDS);

        // Set after the token and timer so a reader that sees loggedIn also sees the token.
        loggedIn.set(true);

        return token;
    }

    private static String generateServerId(String baseServerId, PublicKey publicKey, SecretKey secretKey) throws Exception {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
        messageDigest.update(baseServerId.getBytes("ISO_8859_1"));
        messageDigest.update(secretKey.getEncoded());
        messageDigest.update(publicKey.getEncoded());
        byte[] digestData = messageDigest.digest();
        // Signed hex: a digest with the top bit set gives a leading minus sign, matching the
        // session server format.
        return new BigInteger(digestData).toString(16);
    }

    public String getToken() {
        return token;
    }
}
