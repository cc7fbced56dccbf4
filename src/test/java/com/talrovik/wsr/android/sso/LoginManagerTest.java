/*
 * Tests LoginManager sign-in as the setup dialog triggers it, including offline sign-in, truncated
 * answers and refused passwords. signIn stores the credentials and clears both results. It then
 * starts the login and runs the main looper until a callback fills the user or the failure. Each
 * test checks the callback's result and what PreferencesHelper has persisted.
 */
package com.talrovik.wsr.android.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.talrovik.ag.storage.api.forms.AgUserAndroid;
import com.talrovik.wsr.android.auth.Credentials;
import com.talrovik.wsr.android.auth.LoginResponse;
import com.talrovik.wsr.android.callback.LoginCallback;
import com.talrovik.wsr.android.util.PreferencesHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;

import org.apache.http.HttpVersion;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Sign-in of LoginManager against the sign-in server and company API of stubs/server
 * (node stubs/server/server.js must be running).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    static {
        // These are set in a static initializer, so they are in place before any test builds a
        // LoginManager.
        System.setProperty("wsr.baseUrl", "http://localhost");
        System.setProperty("wsr.ssoUrl", "http://localhost/login.json");
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private AgUserAndroid user;
    private String failure;

    /** Stores the credentials as the setup dialog does, signs in and waits for the answer. */
    private void signIn(String username, String password) throws InterruptedException {
        LoginResponse stored = new LoginResponse();
        stored.setUsername(username);
        stored.setPassword(password);
        PreferencesHelper.saveSession(app, stored);
        // Both results are cleared, so each call reports only its own outcome.
        user = null;
        failure = null;
        LoginManager manager = new LoginManager(app);
        manager.addListener(new LoginCallback() {
            @Override
            public void onLoggedIn(AgUserAndroid u, LoginResponse session) {
                user = u;
            }

            @Override
            public void onLoginFailed(String message) {
                failure = message;
            }
        });
        manager.login();
        long end = System.currentTimeMillis() + 20000;
        // Polls for at most 20 seconds. Idling the main looper runs the callbacks posted to it,
        // and the loop ends early once either result arrives.
        while (user == null && failure == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void onlineSignInPersistsTheUserWithItsReplicationDetails() throws Exception {
        signIn("user1", "secret1");

        assertNull(failure);
        assertEquals("democompany", user.getCompany());
        AgUserAndroid stored = PreferencesHelper.loadUser(app);
        // The stored user carries the replication URL and a SyncGatewaySession cookie; the stored
        // session carries a non-empty ticket.
        assertEquals("http://localhost:6984/ag", stored.getReplicationDetails().getUrl());
        assertNotNull(stored.getReplicationDetails().getReplicationCookies().get("SyncGatewaySession"));
        assertFalse(PreferencesHelper.loadSession(app).getTicket().isEmpty());
    }

    @Test
    public void offlineSignInAcceptsTheStoredDigestOnly() throws Exception {
        signIn("user1", "secret1");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a second sign-in must work from what the first online one
        // stored.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        signIn("user1", "secret1");
        assertEquals("democompany", user.getCompany());

        // Offline, another password is refused with "Invalid login data", and no user is reported.
        signIn("user1", "other");
        assertNull(user);
        assertEquals("Invalid login data", failure);
    }

    @Test
    public void aBodyCutOffByTheNetworkIsNoAnswer() throws Exception {
        // The stream yields part of a JSON body, then throws on the next read, like a dropped
        // connection.
        InputStream cut = new SequenceInputStream(new ByteArrayInputStream("{\"userId\":\"1\",\n\"company\":\"demo".getBytes("UTF-8")),
                new InputStream() {
                    @Override
                    public int read() throws IOException {
                        throw new IOException("Connection reset");
                    }
                });
        BasicHttpResponse answer = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
        // A length of -1 leaves the entity's length unknown, so the body is read until the stream
        // ends or fails.
        answer.setEntity(new InputStreamEntity(cut, -1));
        SsoResponse response = new SsoResponse();
        response.setResponse(answer);

        // readBody must pass the IOException on rather than return the partial body.
        assertThrows(IOException.class, response::readBody);
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersErrorAndNothingPersisted() throws Exception {
        LoginResponse answer = SsoClient.login(new LoginResponse(), new Credentials("user1", "wrong"));
        // Called directly, the client returns USER_ID_NONE and code "1" for a wrong password.
        assertEquals(SsoClient.USER_ID_NONE, (long) answer.getUserId());
        assertEquals("1", answer.getCode());

        signIn("user1", "wrong");

        assertNull(user);
        assertEquals("Wrong user name or password", failure);
        assertNull(PreferencesHelper.loadUser(app));
        // After the refusal, no user is stored, no key starts with "auid", and nothing is kept
        // under the user name.
        assertFalse(PreferencesHelper.hasKeyWithPrefix(app, "auid"));
        assertEquals("", PreferencesHelper.getString(app, "user1", ""));
    }
}
