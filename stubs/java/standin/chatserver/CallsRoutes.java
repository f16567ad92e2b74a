// Stand-in for the remote live-chat service: its call endpoints (what the chat module's
// CallsApiService asks). It replaces that service's call settings, call conversations and call
// media. The settings come from the seed's "calls" section ("enabled", "recording_consent", and the
// "operator" who takes calls in a department that is online); call conversations live among
// ChatServer.state's "conversations" (conversation_type "Audio"), each with its "media" (the call's
// last event: operation, performedByVisitor, operationalUser). "operator_invite" lets an operator
// call the visitor. Conversation statuses as for chats: 1 waiting, 2 connected, 3 missed, 4 closed.
package standin.chatserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.chatserver.ChatServer.Request;
import standin.chatserver.ChatServer.Response;

final class CallsRoutes {
    private static final String API = "/api/v1/{screen}/calls";

    private CallsRoutes() {
    }

    static void register() {
        ChatServer.register("GET " + API + "/configuration", r -> ok(configuration()));
        ChatServer.register("POST " + API, CallsRoutes::start);
        ChatServer.register("GET " + API, CallsRoutes::list);
        ChatServer.register("GET " + API + "/{id}", r -> ok(call(r)));
        ChatServer.register("POST " + API + "/{id}/media", CallsRoutes::media);
        ChatServer.register("POST " + API + "/{id}/actions", CallsRoutes::action);
        ChatServer.register("POST " + API + "/operator_invite", CallsRoutes::operatorInvite);
    }

    private static Response ok(JsonElement data) {
        if (data == null) {
            return new Response(404, ChatServer.err(404, "no such call"));
        }
        JsonObject body = new JsonObject();
        body.add("data", data);
        return new Response(200, body);
    }

    private static Response error(int code, String message) {
        return new Response(code, ChatServer.err(code, message));
    }

    private static JsonObject configuration() {
        JsonObject calls = ChatServer.state.has("calls") ? ChatServer.state.getAsJsonObject("calls") : new JsonObject();
        JsonObject configuration = new JsonObject();
        configuration.addProperty("enabled", calls.has("enabled") && calls.get("enabled").getAsBoolean());
        configuration.addProperty("recording_consent", calls.has("recording_consent") && calls.get("recording_consent").getAsBoolean());
        return configuration;
    }

    private static boolean enabled() {
        return configuration().get("enabled").getAsBoolean();
    }

    private static JsonArray conversations() {
        if (!ChatServer.state.has("conversations")) {
            ChatServer.state.add("conversations", new JsonArray());
        }
        return ChatServer.state.getAsJsonArray("conversations");
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int nextId() {
        int id = ChatServer.state.has("next_id") ? ChatServer.state.get("next_id").getAsInt() : 1;
        ChatServer.state.addProperty("next_id", id + 1);
        return id;
    }

    private static JsonObject department(String idOrName) {
        for (JsonElement e : ChatServer.state.getAsJsonArray("departments")) {
            JsonObject d = e.getAsJsonObject();
            if (idOrName != null && (idOrName.equals(str(d, "id")) || idOrName.equalsIgnoreCase(str(d, "name")))) {
                return d;
            }
        }
        return null;
    }

    private static boolean isOnline(JsonObject department) {
        return department != null && department.has("is_online") && department.get("is_online").getAsBoolean();
    }

    /** The call conversation by its id, chat id or acknowledgement key. */
    private static JsonObject call(Request r) {
        String id = r.params.get("id");
        for (JsonElement e : conversations()) {
            JsonObject c = e.getAsJsonObject();
            if ((id.equals(str(c, "id")) || id.equals(str(c, "chat_id")) || id.equals(str(c, "acknowledgement_key")))
                    && "Audio".equals(str(c, "conversation_type"))) {
                return c;
            }
        }
        return null;
    }

    private static Response start(Request r) {
        if (!enabled()) {
            return error(403, "calls are disabled");
        }
        JsonObject body = r.json();
        JsonObject department = department(str(body, "department_id"));
        if (department == null) {
            return error(400, "invalid department");
        }
        int n = nextId();
        String key = str(body, "acknowledgement_key");
        JsonObject c = new JsonObject();
        c.addProperty("id", key != null ? key : "conv_" + n);
        c.addProperty("chat_id", "chat_" + n);
        c.addProperty("wms_chat_id", "wms_" + n);
        c.addProperty("acknowledgement_key", key);
        c.addProperty("visitor_id", str(body, "visitor_id"));
        c.addProperty("visitor_name", str(body, "visitor_name"));
        c.addProperty("department_id", str(department, "id"));
        c.addProperty("department_name", str(department, "name"));
        c.addProperty("conversation_type", "Audio");
        c.addProperty("question", str(body, "additional_info"));
        // As for chats: with no operator online the call is missed from the start.
        c.addProperty("status", isOnline(department) ? 1 : 3);
        c.addProperty("created_time", System.currentTimeMillis());
        conversations().add(c);
        return ok(c);
    }

    private static Response list(Request r) {
        String visitorId = r.query.get("visitor_id");
        JsonArray list = new JsonArray();
        for (JsonElement e : conversations()) {
            JsonObject c = e.getAsJsonObject();
            if ("Audio".equals(str(c, "conversation_type")) && (visitorId == null || visitorId.equals(str(c, "visitor_id")))) {
                list.add(c);
            }
        }
        return ok(list);
    }

    /** Opens the call's media: a new media id and the RTCP credentials to join its conference. */
    private static Response media(Request r) {
        JsonObject c = call(r);
        if (c == null) {
            return ok(null);
        }
        if (!enabled()) {
            return error(403, "calls are disabled");
        }
        if (c.get("status").getAsInt() == 4) {
            return error(400, "call closed");
        }
        int n = nextId();
        JsonObject credential = new JsonObject();
        credential.addProperty("clientOtp", Integer.toHexString(str(c, "id").hashCode() ^ n));
        credential.addProperty("userId", str(c, "visitor_id"));
        credential.addProperty("conferenceKey", "conference_" + n);
        JsonObject media = new JsonObject();
        media.addProperty("operation", "initiate");
        media.addProperty("type", "audio");
        media.addProperty("mode", "outgoing");
        media.addProperty("mediaId", "media_" + n);
        media.addProperty("conversationId", str(c, "id"));
        media.add("rtcpCredential", credential);
        c.add("media", media);
        return ok(media);
    }

    /**
     * An action on the call's media. invite: an online department's operator takes the call at
     * once (connected, status 2), else it keeps ringing; accept: connected; cancel: missed (3);
     * end: closed (4). AudioOutgoingUIShown / AudioOutgoingUICleared are only recorded. The answer
     * is the media, as the visitor's event.
     */
    private static Response action(Request r) {
        JsonObject c = call(r);
        if (c == null) {
            return ok(null);
        }
        JsonObject body = r.json();
        JsonObject media = c.getAsJsonObject("media");
        String action = str(body, "action");
        if (media == null || !str(media, "mediaId").equals(str(body, "media_id"))) {
            return error(400, "no such media");
        }
        if (c.get("status").getAsInt() == 4) {
            return error(400, "call closed");
        }
        if ("AudioOutgoingUIShown".equals(action) || "AudioOutgoingUICleared".equals(action)) {
            media.addProperty("activity", action);
        } else if ("invite".equals(action)) {
            if (isOnline(department(str(c, "department_id")))) {
                JsonObject operator = ChatServer.state.getAsJsonObject("calls").getAsJsonObject("operator");
                media.addProperty("operation", "connected");
                media.add("operationalUser", operator);
                c.addProperty("status", 2);
                c.addProperty("attender_id", str(operator, "id"));
                c.addProperty("attender_name", str(operator, "name"));
            } else {
                media.addProperty("operation", "invite");
            }
        } else if ("accept".equals(action)) {
            media.addProperty("operation", "accept");
            c.addProperty("status", 2);
        } else if ("cancel".equals(action)) {
            media.addProperty("operation", "cancel");
            c.addProperty("status", 3);
        } else if ("end".equals(action)) {
            media.addProperty("operation", "end");
            c.addProperty("status", 4);
        } else {
            return error(400, "unknown action " + action);
        }
        media.addProperty("performedByVisitor", true);
        return ok(media);
    }

    /** An operator calls the visitor: a new call in the department, its media the operator's invite. */
    private static Response operatorInvite(Request r) {
        Response response = start(r);
        if (response.code == 200) {
            JsonObject c = ((JsonObject) response.body).getAsJsonObject("data");
            JsonObject media = new JsonObject();
            media.addProperty("operation", "invite");
            media.addProperty("mediaId", "media_" + nextId());
            media.addProperty("conversationId", str(c, "id"));
            media.addProperty("performedByVisitor", false);
            media.add("operationalUser", ChatServer.state.getAsJsonObject("calls").getAsJsonObject("operator"));
            c.add("media", media);
        }
        return response;
    }
}
