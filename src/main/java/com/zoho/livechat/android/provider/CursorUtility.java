/*
 * Keeps conversations and their messages in an SQLite file, and mirrors every conversation write
 * into the in-memory chats LiveChatUtil serves. Every public method is static and synchronized on
 * the class, and each reaches the file through database(). On first use, or when the module's
 * Application changes, database() reopens the file and reloads LiveChatUtil's chats from the
 * conversations table. Conversation rows are keyed by convID and found by chid for drafts and
 * deletes; message rows are keyed by convID and message id. Enum fields are stored by name, and
 * message meta as Gson JSON.
 */
package com.zoho.livechat.android.provider;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.modules.common.DataModule;
import com.zoho.livechat.android.modules.messages.domain.entities.Message;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's store of conversations and their messages (SQLite file siq_chat.db). Every write
 * also updates the conversations LiveChatUtil serves; the first use loads them from the file.
 */
public class CursorUtility {

    private static final String DATABASE_NAME = "siq_chat.db";
    /**
     * Raising DATABASE_VERSION makes onUpgrade drop both tables, losing every stored chat and
     * message.
     */
    private static final int DATABASE_VERSION = 1;
    static final String CONVERSATIONS = "siq_conversations";
    static final String MESSAGES = "siq_messages";

    /**
     * The cached open helper and the Application it was made for; database() replaces both
     * together.
     */
    private static Helper helper;
    private static Application helperApplication;

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // CONVID is the only key, so two rows may share a CHID; in this class DRAFT is written
            // only by saveDraft.
            db.execSQL("CREATE TABLE " + CONVERSATIONS + " (CONVID TEXT PRIMARY KEY, CHID TEXT, RCHATID TEXT, VISITORID TEXT, "
                    + "DEPTID TEXT, DEPTNAME TEXT, QUESTION TEXT, TYPE TEXT, STATUS INTEGER, IS_BOT_ATTENDER INTEGER, "
                    + "IS_TRIGGERED_CHAT INTEGER, ATTENDER_NAME TEXT, ATTENDER_ID TEXT, ATTENDER_EMAIL TEXT, UNREAD_COUNT INTEGER, "
                    + "QUEUE_POSITION INTEGER, WAITING_TIMER_START_TIME INTEGER, TIMER_START_TIME INTEGER, TIMER_END_TIME INTEGER, "
                    + "LAST_MODIFIED_TIME INTEGER, DRAFT TEXT)");
            // The composite key lets the same message id appear in different conversations, and
            // makes syncMessage replace a message only within its own conversation.
            db.execSQL("CREATE TABLE " + MESSAGES + " (ID TEXT, CONVID TEXT, CHID TEXT, VISITORID TEXT, TYPE TEXT, STATUS TEXT, "
                    + "CONTENT TEXT, SENDER_ID TEXT, DISPLAY_NAME TEXT, IS_BOT INTEGER, META TEXT, CREATED_TIME INTEGER, "
                    + "MODIFIED_TIME INTEGER, MESSAGE_TIME INTEGER, PRIMARY KEY (CONVID, ID))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every upgrade discards the old data instead of migrating it, then recreates the
            // current schema.
            db.execSQL("DROP TABLE IF EXISTS " + CONVERSATIONS);
            db.execSQL("DROP TABLE IF EXISTS " + MESSAGES);
            onCreate(db);
        }
    }

    /**
     * The store of the module's current Application; opening it (again, when the Application
     * changed) makes LiveChatUtil serve exactly the chats stored in it.
     */
    private static synchronized SQLiteDatabase database() {
        Application application = MobilistenInitProvider.application();
        // The Application is compared by reference: a different object counts as a new start and
        // forces a reload.
        if (helper == null || helperApplication != application) {
            helper = new Helper(application);
            helperApplication = application;
            // LiveChatUtil's chats are emptied first, so afterwards it holds exactly the stored
            // conversations and none from the previous Application.
            for (SalesIQChat chat : LiveChatUtil.getAllChats(null)) {
                LiveChatUtil.removeChat(chat.getChid());
            }
            // Reading through the new helper creates the tables on first open; each row becomes a
            // SalesIQChat via toChat, so a row with an unknown TYPE name throws here.
            try (Cursor cursor = helper.getReadableDatabase().query(CONVERSATIONS, null, null, null, null, null, null)) {
                while (cursor.moveToNext()) {
                    LiveChatUtil.addOrUpdateChat(toChat(cursor));
                }
            }
        }
        // Callers get the writable handle; the helper keeps it open, so repeated calls reuse it.
        return helper.getWritableDatabase();
    }

    // ---- conversations ----

    /**
     * Stores the chat under its convID, replacing the stored one; a chid that changed (for example
     * from a placeholder to the service's) leaves no entry under the old chid.
     */
    public static synchronized void syncConversation(SalesIQChat chat) {
        SQLiteDatabase db = database();
        // Reads the CHID stored under this convID before overwriting: a row holding chid A that is
        // synced with chid B has A removed from LiveChatUtil, and addOrUpdateChat then adds B.
        try (Cursor cursor = db.query(CONVERSATIONS, new String[]{"CHID"}, "CONVID = ?", new String[]{chat.getConvID()}, null, null, null)) {
            if (cursor.moveToFirst() && cursor.getString(0) != null && !cursor.getString(0).equals(chat.getChid())) {
                LiveChatUtil.removeChat(cursor.getString(0));
            }
        }
        ContentValues values = new ContentValues();
        values.put("CONVID", chat.getConvID());
        values.put("CHID", chat.getChid());
        values.put("RCHATID", chat.getRchatid());
        values.put("VISITORID", chat.getVisitorid());
        values.put("DEPTID", chat.getDeptid());
        values.put("DEPTNAME", chat.getDeptname());
        values.put("QUESTION", chat.getQuestion());
        // Stored by enum name; toChat reads it back with valueOf, so renaming a Type constant
        // makes older rows unreadable.
        values.put("TYPE", chat.getType().name());
        values.put("STATUS", chat.getStatus());
        values.put("IS_BOT_ATTENDER", chat.isBotAttender() ? 1 : 0);
        values.put("IS_TRIGGERED_CHAT", chat.isTriggeredChat() ? 1 : 0);
        values.put("ATTENDER_NAME", chat.getAttenderName());
        values.put("ATTENDER_ID", chat.getAttenderid());
        values.put("ATTENDER_EMAIL", chat.getAttenderEmail());
        values.put("UNREAD_COUNT", chat.getUnreadCount());
        values.put("QUEUE_POSITION", chat.getQueuePosition());
        values.put("WAITING_TIMER_START_TIME", chat.getWaitingTimerStartTime());
        values.put("TIMER_START_TIME", chat.getTimerStartTime());
        values.put("TIMER_END_TIME", chat.getTimerEndTime());
        values.put("LAST_MODIFIED_TIME", chat.getLastModifiedTime());
        // REPLACE turns a second sync of the same convID into an overwrite rather than a
        // constraint failure.
        db.insertWithOnConflict(CONVERSATIONS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // The in-memory copy is updated only after the row is written.
        LiveChatUtil.addOrUpdateChat(chat);
    }

    /**
     * Removes the conversation with this convID (or, for a null convID, this chid), its messages
     * when deleteMessages is set, and tells open screens to refresh their chat list when
     * sendRefreshBroadcast is set.
     */
    public static synchronized void deleteConversation(ContentResolver contentResolver, String convId, String chid, boolean deleteMessages, boolean sendRefreshBroadcast) {
        SQLiteDatabase db = database();
        // The same selection fits both tables, as each has CONVID and CHID columns; a null convID
        // falls back to the chid.
        String where = convId != null ? "CONVID = ?" : "CHID = ?";
        String[] args = {convId != null ? convId : chid};
        // Messages go first; deleteConversations then drops the conversation rows and their chats
        // from LiveChatUtil.
        if (deleteMessages) {
            db.delete(MESSAGES, where, args);
        }
        deleteConversations(where, args);
        // Skipped when the module has no Application, as LocalBroadcastManager needs a Context.
        if (sendRefreshBroadcast && MobilistenInitProvider.application() != null) {
            Intent intent = new Intent("receivelivechat");
            intent.putExtra("message", "refreshchatlist");
            LocalBroadcastManager.getInstance(MobilistenInitProvider.application()).sendBroadcast(intent);
        }
    }

    /**
     * Removes the conversations the selection matches (values bound from args); their messages
     * stay.
     */
    public static synchronized int deleteConversations(String where, String[] args) {
        SQLiteDatabase db = database();
        // The chids must be read before the delete, which removes the rows that hold them.
        try (Cursor cursor = db.query(CONVERSATIONS, new String[]{"CHID"}, where, args, null, null, null)) {
            while (cursor.moveToNext()) {
                LiveChatUtil.removeChat(cursor.getString(0));
            }
        }
        // Returns the number of conversation rows removed, 0 when nothing matched.
        return db.delete(CONVERSATIONS, where, args);
    }

    /** (convID, chid) of every stored conversation. */
    public static synchronized List<String[]> getConversationIds() {
        // Each entry is a two-element array with the convID at 0 and the chid at 1; the list is
        // empty when nothing is stored.
        List<String[]> ids = new ArrayList<>();
        try (Cursor cursor = database().query(CONVERSATIONS, new String[]{"CONVID", "CHID"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                ids.add(new String[]{cursor.getString(0), cursor.getString(1)});
            }
        }
        return ids;
    }

    /**
     * Updates every row with this chid; when no such row exists nothing is written and the draft
     * is not kept.
     */
    public static synchronized void saveDraft(String chid, String draft) {
        ContentValues values = new ContentValues();
        values.put("DRAFT", draft);
        database().update(CONVERSATIONS, values, "CHID = ?", new String[]{chid});
    }

    public static synchronized String getDraft(String chid) {
        try (Cursor cursor = database().query(CONVERSATIONS, new String[]{"DRAFT"}, "CHID = ?", new String[]{chid}, null, null, null)) {
            // Null when no conversation has this chid or no draft was saved for it; with several
            // matching rows the first one read wins.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private static SalesIQChat toChat(Cursor cursor) {
        // Rebuilds a SalesIQChat from the current row; each column is found by name, so the
        // table's column order does not matter, and getColumnIndexOrThrow fails on a missing
        // column.
        SalesIQChat chat = new SalesIQChat(string(cursor, "CONVID"), string(cursor, "CHID"), string(cursor, "VISITORID"),
                string(cursor, "DEPTID"), cursor.getInt(cursor.getColumnIndexOrThrow("STATUS")));
        chat.setRchatid(string(cursor, "RCHATID"));
        chat.setDeptname(string(cursor, "DEPTNAME"));
        chat.setQuestion(string(cursor, "QUESTION"));
        chat.setType(SalesIQChat.Type.valueOf(string(cursor, "TYPE")));
        // Flags are stored as 1 or 0; any other value reads as false.
        chat.setBotAttender(cursor.getInt(cursor.getColumnIndexOrThrow("IS_BOT_ATTENDER")) == 1);
        chat.setTriggeredChat(cursor.getInt(cursor.getColumnIndexOrThrow("IS_TRIGGERED_CHAT")) == 1);
        chat.setAttenderName(string(cursor, "ATTENDER_NAME"));
        chat.setAttenderid(string(cursor, "ATTENDER_ID"));
        chat.setAttenderEmail(string(cursor, "ATTENDER_EMAIL"));
        chat.setUnreadCount(cursor.getInt(cursor.getColumnIndexOrThrow("UNREAD_COUNT")));
        chat.setQueuePosition(cursor.getInt(cursor.getColumnIndexOrThrow("QUEUE_POSITION")));
        chat.setWaitingTimerStartTime(cursor.getLong(cursor.getColumnIndexOrThrow("WAITING_TIMER_START_TIME")));
        chat.setTimerStartTime(cursor.getLong(cursor.getColumnIndexOrThrow("TIMER_START_TIME")));
        chat.setTimerEndTime(cursor.getLong(cursor.getColumnIndexOrThrow("TIMER_END_TIME")));
        chat.setLastModifiedTime(cursor.getLong(cursor.getColumnIndexOrThrow("LAST_MODIFIED_TIME")));
        return chat;
    }

    // ---- messages ----

    /** Stores the message under its conversation and id, replacing the stored one. */
    public static synchronized void syncMessage(Message message) {
        // The message needs a non-null type and status, whose names are stored; other null fields
        // become NULL columns.
        ContentValues values = new ContentValues();
        values.put("ID", message.getId());
        values.put("CONVID", message.getConversationId());
        values.put("CHID", message.getChatId());
        values.put("VISITORID", message.getVisitorId());
        values.put("TYPE", message.getType().name());
        values.put("STATUS", message.getStatus().name());
        values.put("CONTENT", message.getContent());
        values.put("SENDER_ID", message.getSenderId());
        // Only the display name's text is stored; toMessage rebuilds it with false as its second
        // argument.
        values.put("DISPLAY_NAME", message.getDisplayName() == null ? null : message.getDisplayName().getName());
        values.put("IS_BOT", message.isBot() ? 1 : 0);
        // Meta is stored as Gson JSON and parsed back as Message.Meta in toMessage.
        values.put("META", message.getMeta() == null ? null : DataModule.getGson().toJson(message.getMeta()));
        values.put("CREATED_TIME", message.getCreatedTime());
        values.put("MODIFIED_TIME", message.getModifiedTime());
        values.put("MESSAGE_TIME", message.getMessageTime());
        // Replacing on the (CONVID, ID) key means a message synced again with the same id
        // overwrites the stored copy.
        database().insertWithOnConflict(MESSAGES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The conversation's messages, oldest first; only those of the type when type is not null. */
    public static synchronized List<Message> getMessages(String convId, Message.Type type) {
        List<Message> messages = new ArrayList<>();
        // The type is matched by its enum name, as syncMessage stores it.
        String where = type == null ? "CONVID = ?" : "CONVID = ? AND TYPE = ?";
        String[] args = type == null ? new String[]{convId} : new String[]{convId, type.name()};
        // Sorted by MESSAGE_TIME in SQL; messages with equal times come in no guaranteed order.
        try (Cursor cursor = database().query(MESSAGES, null, where, args, null, null, "MESSAGE_TIME ASC")) {
            while (cursor.moveToNext()) {
                messages.add(toMessage(cursor));
            }
        }
        return messages;
    }

    /** Removes the messages of the chat with this chid; only those of the type when type is not null. */
    public static synchronized void deleteMessages(String chid, Message.Type type) {
        // Selects by chid, unlike getMessages, which selects by convID.
        String where = type == null ? "CHID = ?" : "CHID = ? AND TYPE = ?";
        String[] args = type == null ? new String[]{chid} : new String[]{chid, type.name()};
        database().delete(MESSAGES, where, args);
    }

    private static Message toMessage(Cursor cursor) {
        String displayName = string(cursor, "DISPLAY_NAME");
        String meta = string(cursor, "META");
        // The constructor arguments given null here are not stored, so a message read back lacks
        // them even if it had them when synced.
        return new Message(string(cursor, "ID"), string(cursor, "CONVID"), string(cursor, "VISITORID"), string(cursor, "CHID"),
                Message.Type.valueOf(string(cursor, "TYPE")), Message.Status.valueOf(string(cursor, "STATUS")),
                string(cursor, "CONTENT"), null, null, string(cursor, "SENDER_ID"),
                displayName == null ? null : new Message.DisplayName(displayName, false),
                cursor.getInt(cursor.getColumnIndexOrThrow("IS_BOT")) == 1, null, null,
                meta == null ? null : DataModule.getGson().fromJson(meta, Message.Meta.class), null,
                cursor.getLong(cursor.getColumnIndexOrThrow("CREATED_TIME")), cursor.getLong(cursor.getColumnIndexOrThrow("MODIFIED_TIME")),
                cursor.getLong(cursor.getColumnIndexOrThrow("MESSAGE_TIME")));
    }

    /**
     * Looks the column up by name, throwing IllegalArgumentException when the row has no such
     * column.
     */
    private static String string(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }
}
