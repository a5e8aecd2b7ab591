// Stand-in for OpenTok's Session: connects at once and delivers each signal to every connected session of the same id in this process.
package com.opentok.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A signalling session. connect(token) connects on the main looper (onConnected); sendSignal(type, data) reaches
 * every Session object of this process that is connected to the same session id, the sender included, with the
 * sender's Connection; disconnect() leaves the session (onDisconnected). Events arrive on the main looper.
 */
public class Session {

    /** The connected sessions of this process, by session id. */
    private static final Map<String, List<Session>> CONNECTED = new HashMap<>();

    private final String sessionId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SessionListener sessionListener;
    private SignalListener signalListener;
    private Connection connection;
    private boolean connecting;

    public interface SessionListener {
        void onConnected(Session session);

        void onDisconnected(Session session);

        void onStreamReceived(Session session, Stream stream);

        void onStreamDropped(Session session, Stream stream);

        void onError(Session session, OpentokError error);
    }

    public interface SignalListener {
        void onSignalReceived(Session session, String type, String data, Connection connection);
    }

    public static class Builder {
        private final String sessionId;

        public Builder(Context context, String apiKey, String sessionId) {
            this.sessionId = sessionId;
        }

        public Session build() {
            return new Session(sessionId);
        }
    }

    Session(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionListener(SessionListener listener) {
        sessionListener = listener;
    }

    public void setSignalListener(SignalListener listener) {
        signalListener = listener;
    }

    /** The connection of this client; null while not connected. */
    public Connection getConnection() {
        synchronized (CONNECTED) {
            return connection;
        }
    }

    public void connect(String token) {
        if (sessionId == null || sessionId.isEmpty()) {
            reportError(OpentokError.ErrorCode.InvalidSessionId, "Invalid session id");
            return;
        }
        if (token == null || token.isEmpty()) {
            reportError(OpentokError.ErrorCode.AuthorizationFailure, "Invalid token");
            return;
        }
        synchronized (CONNECTED) {
            if (connection != null || connecting) {
                return;
            }
            connecting = true;
        }
        mainHandler.post(() -> {
            synchronized (CONNECTED) {
                if (!connecting) {
                    return;
                }
                connecting = false;
                connection = new Connection();
                List<Session> sessions = CONNECTED.get(sessionId);
                if (sessions == null) {
                    sessions = new ArrayList<>();
                    CONNECTED.put(sessionId, sessions);
                }
                sessions.add(this);
            }
            if (sessionListener != null) {
                sessionListener.onConnected(this);
            }
        });
    }

    public void disconnect() {
        synchronized (CONNECTED) {
            connecting = false;
            if (connection == null) {
                return;
            }
            connection = null;
            List<Session> sessions = CONNECTED.get(sessionId);
            sessions.remove(this);
            if (sessions.isEmpty()) {
                CONNECTED.remove(sessionId);
            }
        }
        mainHandler.post(() -> {
            if (sessionListener != null) {
                sessionListener.onDisconnected(this);
            }
        });
    }

    public void sendSignal(final String type, final String data) {
        final Connection from;
        final List<Session> receivers;
        synchronized (CONNECTED) {
            from = connection;
            receivers = from == null ? null : new ArrayList<>(CONNECTED.get(sessionId));
        }
        if (from == null) {
            reportError(OpentokError.ErrorCode.SessionIllegalState, "Not connected to the session");
            return;
        }
        for (final Session receiver : receivers) {
            receiver.mainHandler.post(() -> {
                if (receiver.getConnection() != null && receiver.signalListener != null) {
                    receiver.signalListener.onSignalReceived(receiver, type, data, from);
                }
            });
        }
    }

    /** Pausing concerns video, which this signalling session does not carry; signals keep arriving. */
    public void onPause() {
    }

    /** See onPause: there is no video to resume. */
    public void onResume() {
    }

    private void reportError(OpentokError.ErrorCode code, String message) {
        final OpentokError error = new OpentokError(OpentokError.Domain.SessionErrorDomain, code, message);
        mainHandler.post(() -> {
            if (sessionListener != null) {
                sessionListener.onError(this, error);
            }
        });
    }
}
