// Stand-in for the remote live-chat service: its pre-chat form and trigger calls (what the chat
// module's FormsApiService and TriggersApiService ask). It replaces that service's form,
// form-conversation and trigger endpoints. Forms come from the seed's "forms" (per department id,
// per brand status: "online", "offline", "call_online", "call_offline"); trigger rules from the
// seed's "triggers". A submitted form starts a conversation (kept with the others in
// ChatServer.state "conversations" and "messages") when the department has an operator online,
// and is refused with code 1051 (brand offline) otherwise; a missed conversation left for an
// offline department is kept there with status 3. A rule matches on the posted action type (a
// page-access rule also on landing) and, when the rule names them, the page title, the custom
// action and whether the visitor gave an email. Triggers the service issued, and the encrypted
// visitor info it hands out, are kept in ChatServer.state ("issued_triggers").
package standin.chatserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import standin.chatserver.ChatServer.Request;
import standin.chatserver.ChatServer.Response;

final class FormsAndTriggersRoutes {
    private static final String API = "/api/v1/{screen}";

    private FormsAndTriggersRoutes() {
    }

    static void register() {
        ChatServer.register("GET " + API + "/forms", FormsAndTriggersRoutes::forms);
        ChatServer.register("POST " + API + "/forms/conversations", r -> formConversation(r, false));
        ChatServer.register("POST " + API + "/forms/missed_conversations", r -> formConversation(r, true));
        ChatServer.register("POST " + API + "/visitors/{avuid}/triggers", FormsAndTriggersRoutes::initiateTrigger);
        ChatServer.register("PUT " + API + "/visitors/{avuid}/triggers", FormsAndTriggersRoutes::acknowledgeTrigger);
        ChatServer.register("POST " + API + "/visitors/{avuid}/vtstriggers", FormsAndTriggersRoutes::vtsTrigger);
    }

    private static Response ok(JsonElement data) {
        JsonObject body = new JsonObject();
        body.add("data", data == null ? JsonNull.INSTANCE : data);
        return new Response(200, body);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonArray issued() {
        if (!ChatServer.state.has("issued_triggers")) {
            ChatServer.state.add("issued_triggers", new JsonArray());
        }
        return ChatServer.state.getAsJsonArray("issued_triggers");
    }

    private static JsonArray array(String name) {
        if (!ChatServer.state.has(name)) {
            ChatServer.state.add(name, new JsonArray());
        }
        return ChatServer.state.getAsJsonArray(name);
    }

    /** Server time in ms, strictly increasing (the counter the conversation routes use). */
    private static long now() {
        long last = ChatServer.state.has("last_time") ? ChatServer.state.get("last_time").getAsLong() : 0;
        long time = Math.max(System.currentTimeMillis(), last + 1);
        ChatServer.state.addProperty("last_time", time);
        return time;
    }

    /**
     * A conversation from a submitted form, shaped as the conversation routes keep theirs, with the
     * visitor's question as its first message. An offline department refuses a new conversation
     * (1051); a missed one it takes, with status 3.
     */
    private static Response formConversation(Request r, boolean missed) {
        JsonObject body = r.json();
        JsonObject department = null;
        for (JsonElement e : array("departments")) {
            JsonObject d = e.getAsJsonObject();
            if (String.valueOf(str(d, "id")).equals(str(body, "department_id"))) {
                department = d;
            }
        }
        String question = str(body, "question");
        if (department == null || question == null || question.trim().isEmpty()) {
            return new Response(400, ChatServer.err(400, department == null ? "invalid department" : "question is mandatory"));
        }
        boolean online = department.has("is_online") && department.get("is_online").getAsBoolean();
        if (!missed && !online) {
            return new Response(400, ChatServer.err(1051, "no operator is online"));
        }
        String visitorId = str(body, "visitor_id");
        int n = ChatServer.state.has("next_id") ? ChatServer.state.get("next_id").getAsInt() : 1;
        ChatServer.state.addProperty("next_id", n + 1);
        JsonObject c = new JsonObject();
        c.addProperty("id", "conv_" + n);
        c.addProperty("chat_id", "chat_" + n);
        c.addProperty("wms_chat_id", "wms_" + n);
        c.addProperty("acknowledgement_key", str(body, "acknowledgement_key"));
        c.addProperty("visitor_id", visitorId);
        c.addProperty("visitor_name", str(body, "visitor_name"));
        c.addProperty("visitor_email", str(body, "visitor_email"));
        c.addProperty("department_id", str(department, "id"));
        c.addProperty("department_name", str(department, "name"));
        c.addProperty("conversation_type", str(body, "conversation_type"));
        c.addProperty("question", question);
        c.addProperty("status", missed ? 3 : 1);
        c.addProperty("created_time", now());
        array("conversations").add(c);
        JsonObject m = new JsonObject();
        long time = now();
        m.addProperty("id", String.valueOf(time));
        m.addProperty("conversation_id", str(c, "id"));
        m.addProperty("chat_id", str(c, "chat_id"));
        m.addProperty("sender", "visitor");
        m.addProperty("sender_id", visitorId);
        m.addProperty("display_name", str(body, "visitor_name"));
        m.addProperty("type", "question");
        m.addProperty("text", question);
        m.addProperty("time", time);
        array("messages").add(m);
        c.addProperty("last_modified_time", time);
        c.add("last_message", m);
        return ok(c);
    }

    /** The forms of a department for a component (chat or call): {"online": form, "offline": form}. */
    private static Response forms(Request r) {
        JsonObject all = ChatServer.state.has("forms") ? ChatServer.state.getAsJsonObject("forms") : new JsonObject();
        JsonObject department = all.has(r.query.getOrDefault("department_id", ""))
                ? all.getAsJsonObject(r.query.get("department_id")) : null;
        if (department == null) {
            return new Response(404, ChatServer.err(404, "no forms for this department"));
        }
        String prefix = "call".equals(r.query.get("component")) ? "call_" : "";
        JsonObject data = new JsonObject();
        for (String status : new String[]{"online", "offline"}) {
            if (department.has(prefix + status)) {
                data.add(status, department.get(prefix + status));
            }
        }
        return ok(data);
    }

    /** An opaque token standing for what the service knows of the visitor at this point. */
    private static String visitorInfoToken(String avuid) {
        String raw = avuid + ":" + issued().size() + ":" + System.nanoTime();
        return Base64.getEncoder().encodeToString(raw.getBytes(StandardCharsets.UTF_8));
    }

    /** Landing on the app is also accessing a page of it. */
    private static boolean matches(JsonObject rule, JsonObject payload) {
        String ruleAction = String.valueOf(str(rule, "action_type"));
        String action = str(payload, "action_type");
        if (!ruleAction.equals(action)
                && !(ruleAction.equals("accessed_any_page_on_app") && "landed_on_app".equals(action))) {
            return false;
        }
        String page = str(rule, "page_title");
        if (page != null && !page.equals(str(payload, "page_title"))) {
            return false;
        }
        String customAction = str(rule, "custom_action_name");
        if (customAction != null && !customAction.equals(str(payload, "custom_action_name"))) {
            return false;
        }
        String email = str(payload, "email");
        return !(rule.has("requires_email") && rule.get("requires_email").getAsBoolean() && (email == null || email.isEmpty()));
    }

    /** Records a trigger of the rule as issued to the visitor; the id is what the visitor acknowledges. */
    private static JsonObject issue(JsonObject rule, String avuid) {
        JsonObject trigger = new JsonObject();
        trigger.addProperty("trigger_id", "trg_" + (issued().size() + 1));
        trigger.addProperty("rule_id", str(rule, "id"));
        trigger.addProperty("avuid", avuid);
        trigger.addProperty("bot_id", str(rule, "bot_id"));
        trigger.addProperty("acknowledged", false);
        issued().add(trigger);
        return trigger;
    }

    private static Response initiateTrigger(Request r) {
        JsonObject payload = r.json();
        String avuid = r.params.get("avuid");
        JsonArray rules = ChatServer.state.has("triggers") ? ChatServer.state.getAsJsonArray("triggers") : new JsonArray();
        for (JsonElement e : rules) {
            JsonObject rule = e.getAsJsonObject();
            if (!matches(rule, payload)) {
                continue;
            }
            JsonObject issued = issue(rule, avuid);
            JsonObject params = new JsonObject();
            params.addProperty("trigger_id", str(issued, "trigger_id"));
            params.addProperty("bot_id", str(rule, "bot_id"));
            params.addProperty("bot_name", str(rule, "bot_name"));
            params.addProperty("is_bot", str(rule, "bot_id") != null);
            params.addProperty("department_id", str(rule, "department_id"));
            params.addProperty("message", str(rule, "message"));
            if (rule.has("custom_actions")) {
                params.add("custom_actions", rule.get("custom_actions"));
            }
            JsonObject type = new JsonObject();
            type.addProperty("id", rule.has("type") ? rule.get("type").getAsInt() : 1);
            JsonObject visitorInfo = new JsonObject();
            visitorInfo.addProperty("name", str(payload, "name"));
            visitorInfo.addProperty("email", str(payload, "email"));
            visitorInfo.addProperty("phone", str(payload, "phone"));
            JsonObject action = new JsonObject();
            action.addProperty("type", str(payload, "action_type"));
            action.addProperty("custom_action_name", str(payload, "custom_action_name"));
            JsonObject data = new JsonObject();
            data.addProperty("delay", rule.has("delay") ? rule.get("delay").getAsLong() : 0);
            data.addProperty("encrypted_visitor_info", visitorInfoToken(avuid));
            data.addProperty("matched_rule_id", str(rule, "id"));
            data.add("params", params);
            data.add("type", type);
            data.add("visitor_info", visitorInfo);
            data.add("action", action);
            return ok(data);
        }
        return ok(null);
    }

    /** Only a trigger issued to this visitor, for this bot, and not yet acknowledged, is accepted. */
    private static Response acknowledgeTrigger(Request r) {
        JsonObject payload = r.json();
        String avuid = r.params.get("avuid");
        for (JsonElement e : issued()) {
            JsonObject trigger = e.getAsJsonObject();
            if (String.valueOf(str(payload, "triggered_id")).equals(str(trigger, "trigger_id"))
                    && avuid.equals(str(trigger, "avuid"))
                    && String.valueOf(str(trigger, "bot_id")).equals(String.valueOf(emptyToNull(str(payload, "bot_id"))))
                    && !trigger.get("acknowledged").getAsBoolean()) {
                trigger.addProperty("acknowledged", true);
                JsonObject data = new JsonObject();
                data.addProperty("encrypted_visitor_info", visitorInfoToken(avuid));
                return ok(data);
            }
        }
        return new Response(400, ChatServer.err(400, "unknown or already acknowledged trigger"));
    }

    private static String emptyToNull(String s) {
        return s == null || s.isEmpty() ? null : s;
    }

    /** The visitor's latest issued bot trigger, issued afresh so the visitor can acknowledge it. */
    private static Response vtsTrigger(Request r) {
        String avuid = r.params.get("avuid");
        JsonArray issued = issued();
        for (int i = issued.size() - 1; i >= 0; i--) {
            JsonObject last = issued.get(i).getAsJsonObject();
            if (!avuid.equals(str(last, "avuid")) || str(last, "bot_id") == null) {
                continue;
            }
            for (JsonElement e : ChatServer.state.getAsJsonArray("triggers")) {
                JsonObject rule = e.getAsJsonObject();
                if (String.valueOf(str(last, "rule_id")).equals(str(rule, "id"))) {
                    JsonObject trigger = issue(rule, avuid);
                    JsonObject data = new JsonObject();
                    data.addProperty("trigger_id", str(trigger, "trigger_id"));
                    data.addProperty("bot_id", str(rule, "bot_id"));
                    data.addProperty("bot_name", str(rule, "bot_name"));
                    data.addProperty("department_id", str(rule, "department_id"));
                    data.addProperty("message", str(rule, "message"));
                    data.addProperty("encrypted_visitor_info", visitorInfoToken(avuid));
                    return ok(data);
                }
            }
        }
        return ok(null);
    }
}
