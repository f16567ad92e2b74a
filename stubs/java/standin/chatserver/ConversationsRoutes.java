// Stand-in for the remote live-chat service: its conversation, message, visitor-consent and
// channel calls (what the chat module's ConversationsApiService and BrandApiService ask). It
// replaces that service's conversation endpoints. Conversations, messages and visitors live in
// ChatServer.state; the channel details are the seed's "departments" (with "is_online") and "chat"
// settings. A conversation's id is the device's acknowledgement key. A conversation started in an
// offline department is kept as missed (status 3) with the visitor's question, the way the module's
// offline path expects. Statuses: 1 waiting for an operator, 2 connected, 3 missed, 4 closed.
// "operator_messages" lets an operator answer (the first answer connects a waiting chat); "close"
// lets the operator end the chat.
package standin.chatserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.chatserver.ChatServer.Request;
import standin.chatserver.ChatServer.Response;

final class ConversationsRoutes {
    private static final String API = "/api/v1/{screen}";

    private ConversationsRoutes() {
    }

    static void register() {
        ChatServer.register("POST " + API + "/conversations", ConversationsRoutes::startConversation);
        ChatServer.register("GET " + API + "/conversations", ConversationsRoutes::listConversations);
        ChatServer.register("GET " + API + "/conversations/{id}", r -> ok(conversation(r)));
        ChatServer.register("POST " + API + "/conversations/{id}/join", r -> withStatus(r, 2));
        ChatServer.register("POST " + API + "/conversations/{id}/miss", r -> withStatus(r, 3));
        ChatServer.register("POST " + API + "/conversations/{id}/close", r -> withStatus(r, 4));
        ChatServer.register("POST " + API + "/conversations/{id}/leave_message", ConversationsRoutes::leaveMessage);
        ChatServer.register("GET " + API + "/conversations/{id}/messages", ConversationsRoutes::listMessages);
        ChatServer.register("POST " + API + "/conversations/{id}/messages", r -> addMessage(r, false));
        ChatServer.register("POST " + API + "/conversations/{id}/operator_messages", r -> addMessage(r, true));
        ChatServer.register("POST " + API + "/visitors/{visitor_id}/translation_consent", ConversationsRoutes::translationConsent);
        ChatServer.register("GET " + API + "/visitors/{visitor_id}", r -> ok(visitor(r.params.get("visitor_id"))));
        ChatServer.register("GET " + API + "/channel", ConversationsRoutes::channel);
    }

    private static Response ok(JsonElement data) {
        if (data == null) {
            return new Response(404, ChatServer.err(404, "not found"));
        }
        JsonObject body = new JsonObject();
        body.add("data", data);
        return new Response(200, body);
    }

    private static JsonArray section(String name) {
        if (!ChatServer.state.has(name)) {
            ChatServer.state.add(name, new JsonArray());
        }
        return ChatServer.state.getAsJsonArray(name);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** Server time in ms, strictly increasing so messages keep their order. */
    private static long now() {
        long last = ChatServer.state.has("last_time") ? ChatServer.state.get("last_time").getAsLong() : 0;
        long time = Math.max(System.currentTimeMillis(), last + 1);
        ChatServer.state.addProperty("last_time", time);
        return time;
    }

    private static int nextId() {
        int id = ChatServer.state.has("next_id") ? ChatServer.state.get("next_id").getAsInt() : 1;
        ChatServer.state.addProperty("next_id", id + 1);
        return id;
    }

    /** A department by id or by name. */
    private static JsonObject department(String idOrName) {
        for (JsonElement e : section("departments")) {
            JsonObject d = e.getAsJsonObject();
            if (idOrName != null && (idOrName.equals(str(d, "id")) || idOrName.equalsIgnoreCase(str(d, "name")))) {
                return d;
            }
        }
        return null;
    }

    private static JsonObject conversation(Request r) {
        String id = r.params.get("id");
        for (JsonElement e : section("conversations")) {
            JsonObject c = e.getAsJsonObject();
            if (id.equals(str(c, "id")) || id.equals(str(c, "chat_id")) || id.equals(str(c, "acknowledgement_key"))) {
                return c;
            }
        }
        return null;
    }

    private static JsonObject visitor(String visitorId) {
        for (JsonElement e : section("visitors")) {
            if (visitorId != null && visitorId.equals(str(e.getAsJsonObject(), "id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A new message; it keeps the id the device gave it, if any, else its time is its id. */
    private static JsonObject message(JsonObject conversation, String id, String sender, String senderId, String name, String type, String text) {
        JsonObject m = new JsonObject();
        long time = now();
        m.addProperty("id", id != null ? id : String.valueOf(time));
        m.addProperty("conversation_id", str(conversation, "id"));
        m.addProperty("chat_id", str(conversation, "chat_id"));
        m.addProperty("sender", sender);
        m.addProperty("sender_id", senderId);
        m.addProperty("display_name", name);
        m.addProperty("type", type);
        m.addProperty("text", text);
        m.addProperty("time", time);
        section("messages").add(m);
        conversation.addProperty("last_modified_time", time);
        conversation.add("last_message", m);
        return m;
    }

    private static Response startConversation(Request r) {
        JsonObject body = r.json();
        JsonObject department = department(str(body, "department_id"));
        if (department == null) {
            return new Response(400, ChatServer.err(400, "invalid department"));
        }
        String question = str(body, "question");
        if (question == null || question.trim().isEmpty()) {
            return new Response(400, ChatServer.err(400, "question is mandatory"));
        }
        String visitorId = str(body, "visitor_id");
        if (visitor(visitorId) == null) {
            JsonObject visitor = new JsonObject();
            visitor.addProperty("id", visitorId);
            visitor.addProperty("name", str(body, "visitor_name"));
            section("visitors").add(visitor);
        }
        int n = nextId();
        JsonObject c = new JsonObject();
        // The device's acknowledgement key is the conversation's id.
        String key = str(body, "acknowledgement_key");
        c.addProperty("id", key != null ? key : "conv_" + n);
        c.addProperty("chat_id", "chat_" + n);
        c.addProperty("wms_chat_id", "wms_" + n);
        c.addProperty("acknowledgement_key", key);
        c.addProperty("visitor_id", visitorId);
        c.addProperty("department_id", str(department, "id"));
        c.addProperty("department_name", str(department, "name"));
        c.addProperty("conversation_type", str(body, "conversation_type"));
        c.addProperty("question", question);
        // Only a department with an operator online takes the chat; otherwise it is missed.
        boolean online = department.has("is_online") && department.get("is_online").getAsBoolean();
        c.addProperty("status", online ? 1 : 3);
        c.addProperty("created_time", now());
        section("conversations").add(c);
        message(c, str(body, "question_id"), "visitor", visitorId, str(body, "visitor_name"), "question", question);
        return ok(c);
    }

    private static Response listConversations(Request r) {
        String visitorId = r.query.get("visitor_id");
        String only = r.query.get("conversation_id");
        JsonArray list = new JsonArray();
        for (JsonElement e : section("conversations")) {
            JsonObject c = e.getAsJsonObject();
            if ((visitorId == null || visitorId.equals(str(c, "visitor_id"))) && (only == null || only.equals(str(c, "id")))) {
                list.add(c);
            }
        }
        return ok(list);
    }

    private static Response withStatus(Request r, int status) {
        JsonObject c = conversation(r);
        if (c != null) {
            c.addProperty("status", status);
        }
        return ok(c);
    }

    /** A message left on a conversation no operator took; a conversation not started yet is created missed. */
    private static Response leaveMessage(Request r) {
        JsonObject body = r.json();
        JsonObject c = conversation(r);
        if (c == null) {
            JsonObject department = department(str(body, "department_id"));
            if (department == null) {
                return new Response(400, ChatServer.err(400, "invalid department"));
            }
            int n = nextId();
            c = new JsonObject();
            c.addProperty("id", r.params.get("id"));
            c.addProperty("chat_id", "chat_" + n);
            c.addProperty("wms_chat_id", "wms_" + n);
            c.addProperty("acknowledgement_key", r.params.get("id"));
            c.addProperty("visitor_id", str(body, "visitor_id"));
            c.addProperty("department_id", str(department, "id"));
            c.addProperty("department_name", str(department, "name"));
            c.addProperty("conversation_type", str(body, "conversation_type"));
            c.addProperty("question", str(body, "message"));
            c.addProperty("created_time", now());
            section("conversations").add(c);
        }
        c.addProperty("status", 3);
        JsonObject m = message(c, null, "visitor", str(c, "visitor_id"), null, "text", str(body, "message"));
        JsonObject data = new JsonObject();
        data.add("conversation", c);
        data.add("message", m);
        return ok(data);
    }

    private static Response listMessages(Request r) {
        JsonObject c = conversation(r);
        if (c == null) {
            return ok(null);
        }
        long from = r.query.containsKey("from_time") ? Long.parseLong(r.query.get("from_time")) : 0;
        long to = r.query.containsKey("to_time") ? Long.parseLong(r.query.get("to_time")) : Long.MAX_VALUE;
        int limit = r.query.containsKey("limit") ? Integer.parseInt(r.query.get("limit")) : Integer.MAX_VALUE;
        JsonArray list = new JsonArray();
        for (JsonElement e : section("messages")) {
            JsonObject m = e.getAsJsonObject();
            long time = m.get("time").getAsLong();
            if (str(c, "id").equals(str(m, "conversation_id")) && time > from && time <= to && list.size() < limit) {
                list.add(m);
            }
        }
        return ok(list);
    }

    /** A visitor message, or an operator's: the first operator message connects a waiting chat to that operator. */
    private static Response addMessage(Request r, boolean fromOperator) {
        JsonObject c = conversation(r);
        JsonObject body = r.json();
        String text = str(body, "text");
        if (c == null || text == null || text.isEmpty()) {
            return c == null ? ok(null) : new Response(400, ChatServer.err(400, "text is mandatory"));
        }
        int status = c.get("status").getAsInt();
        if (status == 4) {
            return new Response(400, ChatServer.err(400, "conversation closed"));
        }
        if (!fromOperator) {
            return ok(message(c, str(body, "id"), "visitor", str(c, "visitor_id"), null, "text", text));
        }
        String operatorId = str(body, "sender_id");
        String operatorName = str(body, "display_name");
        if (status == 1) {
            c.addProperty("status", 2);
            c.addProperty("attender_id", operatorId);
            c.addProperty("attender_name", operatorName);
        }
        return ok(message(c, null, "operator", operatorId, operatorName, "text", text));
    }

    /** The channel details: the departments with their availability, and the seed's chat settings. */
    private static Response channel(Request r) {
        JsonObject channel = new JsonObject();
        channel.add("departments", section("departments"));
        channel.add("chat", ChatServer.state.has("chat") ? ChatServer.state.get("chat") : new JsonObject());
        return ok(channel);
    }

    private static Response translationConsent(Request r) {
        JsonObject body = r.json();
        JsonObject visitor = visitor(r.params.get("visitor_id"));
        if (visitor == null) {
            return ok(null);
        }
        JsonObject consent = new JsonObject();
        consent.addProperty("lang", str(body, "lang"));
        consent.addProperty("accepted", body.has("accepted") && body.get("accepted").getAsBoolean());
        consent.addProperty("time", now());
        visitor.add("translation_consent", consent);
        return ok(visitor);
    }
}
