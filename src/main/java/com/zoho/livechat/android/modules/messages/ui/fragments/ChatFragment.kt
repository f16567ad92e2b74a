package com.zoho.livechat.android.modules.messages.ui.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.withResumed
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.livechat.android.R
import com.zoho.livechat.android.config.DeviceConfig
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.ui.activities.SalesIQActivity
import com.zoho.livechat.android.modules.common.ui.ktx.getChatOfflineResponseMessage
import com.zoho.livechat.android.modules.common.ui.utils.CommonUtil
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.ui.MessagesAdapter
import com.zoho.livechat.android.modules.messages.ui.viewmodels.ChatViewModel
import com.zoho.livechat.android.modules.triggers.ui.TriggersHelper
import com.zoho.livechat.android.ui.fragments.BaseFragment
import com.zoho.livechat.android.ui.listener.MessagesItemClickListener
import com.zoho.livechat.android.utils.LiveChatUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * One conversation: its messages, the banners of its state (connected operator, queue, waiting and
 * end-of-chat timers, offline department, no connection) and the visitor's input. It opens on the
 * stored conversation of SalesIQActivity.EXTRA_CONVERSATION_ID, or else on a new conversation in the
 * department of SalesIQActivity.EXTRA_DEPARTMENT, kept under the placeholder chid "temp_chid" until
 * the visitor's first message starts it, and follows the module's "receivelivechat" broadcasts
 * (handleMobilistenIntent).
 */
internal class ChatFragment : BaseFragment(), MessagesItemClickListener {

    var salesIQChat: SalesIQChat? = null
    var currentChatId: String? = null
    var currentConversationId: String? = null
    var messagesAdapter: MessagesAdapter? = null
    lateinit var chatViewHolder: ChatViewHolder
    var waitingTimer: CountDownTimer? = null
    var endChatTimer: CountDownTimer? = null
    var queueTimer: CountDownTimer? = null
    var botTriggerWaitingJob: Job? = null
    var displayedAlertDialog: AlertDialog? = null

    private val title: String? get() = arguments?.getString(SalesIQActivity.EXTRA_TITLE)

    val toolbar: Toolbar? get() = (activity as? SalesIQActivity)?.binding?.siqLiveChatToolbar

    val actionBar: ActionBar? get() = (activity as? AppCompatActivity)?.supportActionBar

    private val viewModel: ChatViewModel by lazy { ViewModelProvider(this)[ChatViewModel::class.java] }

    fun getChatViewModel(): ChatViewModel = viewModel

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            lifecycleScope.launch { handleMobilistenIntent(intent) }
        }
    }

    /** The views of the chat screen (siq_fragment_chat). */
    inner class ChatViewHolder(view: View) {
        val statusBanner: TextView = view.findViewById(R.id.siq_chat_status_banner)
        val queueParent: TextView = view.findViewById(R.id.siq_chat_queue_text)
        val timerLayout: TextView = view.findViewById(R.id.siq_chat_timer_text)
        val noInternetLayout: View = view.findViewById(R.id.siq_chat_no_internet)
        val recyclerView: RecyclerView = view.findViewById(R.id.siq_chat_messages)
        val inputParentLayout: View = view.findViewById(R.id.siq_chat_input_parent)
        val msgEditText: EditText? = view.findViewById(R.id.siq_chat_message_input)
        val sendButton: Button = view.findViewById(R.id.siq_chat_send_button)

        /** The no-connection note shows while the device is offline. */
        fun handleNoInternetLayout() {
            noInternetLayout.visibility = if (DeviceConfig.isConnectedToInternet()) View.GONE else View.VISIBLE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.siq_fragment_chat, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        chatViewHolder = ChatViewHolder(view)
        messagesAdapter = MessagesAdapter(this)
        chatViewHolder.recyclerView.layoutManager = LinearLayoutManager(context)
        chatViewHolder.recyclerView.adapter = messagesAdapter
        chatViewHolder.msgEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) = setActionButtonState()
        })
        chatViewHolder.sendButton.setOnClickListener { sendMessage() }

        val chat = SalesIQChat(UUID.randomUUID().toString(), "temp_chid", LiveChatUtil.getAVUID(), arguments?.getString(SalesIQActivity.EXTRA_DEPARTMENT), 0)
        salesIQChat = chat
        currentConversationId = chat.convID
        LiveChatUtil.setCurrentChatID(null)
        messagesAdapter?.setSalesIQChat(chat)
        viewModel.setAndRefreshCurrentConversationData(chat.convID, chat.chid)
        arguments?.getString(SalesIQActivity.EXTRA_CONVERSATION_ID)?.let { loadTriggeredChat(it) }
            ?: viewLifecycleOwner.lifecycleScope.launch {
                viewLifecycleOwner.lifecycle.withResumed { viewModel.initiateWidgetInteractionTrigger(chat.convID) }
            }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.messagesStateFlow.collect { messages ->
                messagesAdapter?.setMessages(messages.orEmpty())
                scrollToBottom()
            }
        }
        // In place of the real-time connection that sends the broadcasts: while the screen is
        // started, its started conversation is looked up on the chat service every FOLLOW_MILLIS.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                var seen: SalesIQChat? = null
                while (true) {
                    delay(FOLLOW_MILLIS)
                    salesIQChat?.takeIf { currentChatId != null && it.status != 4 }?.let { seen = viewModel.followConversation(it, seen) }
                }
            }
        }
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(receiver, IntentFilter("receivelivechat"))
        setTitle()
        handleChat()
        handleAppStatus()
        chatViewHolder.handleNoInternetLayout()
    }

    override fun onDestroyView() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver)
        waitingTimer?.cancel()
        endChatTimer?.cancel()
        queueTimer?.cancel()
        displayedAlertDialog?.dismiss()
        super.onDestroyView()
    }

    override fun onBackPressed(): Boolean = false

    override fun onNetworkChange(isNetworkConnected: Boolean) {
        chatViewHolder.handleNoInternetLayout()
        handleBottomView()
    }

    private fun sendMessage() {
        val chat = salesIQChat ?: return
        val text = chatViewHolder.msgEditText?.text?.toString()?.trim()
        if (text.isNullOrEmpty()) {
            return
        }
        chatViewHolder.msgEditText?.setText("")
        viewModel.sendMessage(chat, text)
    }

    /** The title set for the chat screen, else the chat's operator or department. */
    fun setTitle() {
        val chatTitle = title ?: salesIQChat?.attenderName ?: salesIQChat?.deptname ?: salesIQChat?.deptid
        activity?.title = chatTitle
        toolbar?.title = chatTitle
    }

    /** The screen has no voice recorder, so there is no recording to stop. */
    fun stopRecording() = Unit

    /** The screen has no voice recorder view to reset. */
    fun resetRecordAudioView() = Unit

    /** The screen has no voice recorder timer to reset. */
    fun resetRecordAudioTimer() = Unit

    /**
     * Shows the chat's state: the connected operator (2), the place in the queue or the waiting
     * time while waiting (1), the offline message of a chat no operator took (3) or the end of the chat (4, 7); the
     * input follows (handleBottomView).
     */
    fun handleChat() {
        val chat = salesIQChat
        when (chat?.status) {
            2 -> handleConnectedToBannerVisibility(chat.attenderName != null, chat.attenderName)
            3 -> showStatusBanner(CommonUtil.channel.getChatOfflineResponseMessage() ?: getString(R.string.siq_chat_missed))
            4, 7 -> showStatusBanner(getString(R.string.siq_chat_ended))
            else -> chatViewHolder.statusBanner.visibility = View.GONE
        }
        if (chat?.canShowQueue() == true) {
            showQueuePosition()
            if (queueTimer == null) {
                queueTimer = object : CountDownTimer(Long.MAX_VALUE, QUEUE_REFRESH_MILLIS) {
                    override fun onTick(millisUntilFinished: Long) = showQueuePosition()
                    override fun onFinish() = Unit
                }.start()
            }
        } else if (chat?.status != 1) {
            // Only a waiting chat shows its waiting time.
            chatViewHolder.queueParent.visibility = View.GONE
            queueTimer?.cancel()
            queueTimer = null
        }
        handleBottomView()
    }

    private fun showStatusBanner(text: String) {
        chatViewHolder.statusBanner.text = text
        chatViewHolder.statusBanner.visibility = View.VISIBLE
    }

    /** The place in the queue of the stored chat; hidden once the chat left the queue. */
    private fun showQueuePosition() {
        val chat = salesIQChat?.chid?.let { LiveChatUtil.getChat(it) } ?: salesIQChat
        if (chat?.canShowQueue() == true) {
            chatViewHolder.queueParent.text = getString(R.string.siq_chat_queue_position, chat.queuePosition)
            chatViewHolder.queueParent.visibility = View.VISIBLE
        } else {
            chatViewHolder.queueParent.visibility = View.GONE
            queueTimer?.cancel()
            queueTimer = null
        }
    }

    fun scrollToBottom() {
        val count = messagesAdapter?.itemCount ?: 0
        if (count > 0) {
            chatViewHolder.recyclerView.scrollToPosition(count - 1)
        }
    }

    /** Shows the chat's messages as stored now. */
    fun refreshChatList() {
        viewModel.refreshMessages()
    }

    /**
     * Counts down, in the queue banner, the [waitingTime] seconds from [startTime] within which an
     * operator should join.
     */
    fun handleWaitingTimer(startTime: Long, waitingTime: Long) {
        waitingTimer?.cancel()
        val remaining = startTime + waitingTime * 1000 - System.currentTimeMillis()
        if (remaining <= 0) {
            waitingTimer = null
            chatViewHolder.queueParent.visibility = View.GONE
            return
        }
        chatViewHolder.queueParent.visibility = View.VISIBLE
        waitingTimer = object : CountDownTimer(remaining, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                chatViewHolder.queueParent.text = getString(R.string.siq_chat_waiting, DateUtils.formatElapsedTime(millisUntilFinished / 1000))
            }

            override fun onFinish() {
                waitingTimer = null
                chatViewHolder.queueParent.visibility = View.GONE
            }
        }.start()
    }

    fun handleConnectedToBannerVisibility(isVisible: Boolean, attenderName: String?) {
        if (isVisible && attenderName != null) {
            showStatusBanner(getString(R.string.siq_chat_connected_to, attenderName))
        } else {
            chatViewHolder.statusBanner.visibility = View.GONE
        }
    }

    /** The input shows while the chat can take messages: new, waiting, connected or triggered. */
    fun handleBottomView() {
        val status = salesIQChat?.status
        chatViewHolder.inputParentLayout.visibility = if (status == null || status in listOf(0, 1, 2, 5)) View.VISIBLE else View.GONE
    }

    /** The activity's offline note shows while the chat's department has no operator online. */
    fun handleAppStatus() {
        val chat = salesIQChat ?: return
        val offlineMessage = (activity as? SalesIQActivity)?.binding?.siqOfflineMessage ?: return
        val department = CommonUtil.channel?.departments?.firstOrNull {
            it.id == chat.deptid || it.name.equals(chat.deptid, true)
        }
        if (department?.isOnline == false) {
            offlineMessage.text = CommonUtil.channel.getChatOfflineResponseMessage() ?: getString(R.string.siq_chat_missed)
            offlineMessage.visibility = View.VISIBLE
        } else {
            offlineMessage.visibility = View.GONE
        }
    }

    /**
     * While the conversation waits for a triggered bot, the input is dimmed; after
     * TRIGGER_WAITING_MILLIS without it the wait ends.
     */
    fun waitForTriggerIfNeeded() {
        if (TriggersHelper.getWaitingChatDetails(currentConversationId) == null) {
            return
        }
        chatViewHolder.msgEditText?.isEnabled = false
        chatViewHolder.inputParentLayout.alpha = 0.38f
        botTriggerWaitingJob?.cancel()
        botTriggerWaitingJob = lifecycleScope.launch {
            delay(TRIGGER_WAITING_MILLIS)
            TriggersHelper.removeWaitingChatDetails(currentConversationId)
            chatViewHolder.msgEditText?.isEnabled = true
            chatViewHolder.inputParentLayout.alpha = 1f
        }
    }

    /**
     * Shows the chat (a triggered one, or the one the screen opened on) stored under [conversationId];
     * a forced load names none: it is the triggered chat, then the only open one.
     */
    fun loadTriggeredChat(conversationId: String?) {
        val chat = (if (conversationId == null) LiveChatUtil.getChat(LiveChatUtil.getAllOpenChatIds().singleOrNull()) else LiveChatUtil.getChatFromConvID(conversationId)) ?: return
        salesIQChat = chat
        currentConversationId = chat.convID
        currentChatId = chat.chid.takeUnless { chat.status == 5 }
        LiveChatUtil.setCurrentChatID(currentChatId)
        messagesAdapter?.setSalesIQChat(chat)
        viewModel.setAndRefreshCurrentConversationData(chat.convID, chat.chid)
        setTitle()
        handleChat()
    }

    /** A chat the service started that is no longer stored (it was deleted) closes the screen. */
    suspend fun validateConversationForDeletion() {
        if (currentChatId != null && LiveChatUtil.getChat(currentChatId) == null) {
            activity?.finish()
        }
    }

    fun showKeyboard() {
        val editText = chatViewHolder.msgEditText ?: return
        editText.requestFocus()
        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Shares a picture of the chat screen (kept in the device's pictures). */
    fun shareScreenshot() {
        val root = activity?.window?.decorView?.rootView ?: return
        if (root.width == 0 || root.height == 0) {
            return
        }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val uri = MediaStore.Images.Media.insertImage(requireContext().contentResolver, bitmap, "chat", null) ?: return
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "image/png"
            putExtra(Intent.EXTRA_STREAM, Uri.parse(uri))
        }
        startActivity(Intent.createChooser(intent, null))
    }

    /**
     * Counts down, in the timer banner, the [endTime] seconds from [startTime] after which the
     * chat ends by itself; nothing shows once that moment passed.
     */
    fun handleEndChatStartTimer(startTime: Long, endTime: Int) {
        endChatTimer?.cancel()
        val remaining = startTime + endTime * 1000L - System.currentTimeMillis()
        if (startTime <= 0 || remaining <= 0) {
            chatViewHolder.timerLayout.visibility = View.GONE
            return
        }
        chatViewHolder.timerLayout.visibility = View.VISIBLE
        endChatTimer = object : CountDownTimer(remaining, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                chatViewHolder.timerLayout.text = getString(R.string.siq_chat_end_timer, DateUtils.formatElapsedTime(millisUntilFinished / 1000))
            }

            override fun onFinish() {
                chatViewHolder.timerLayout.visibility = View.GONE
            }
        }.start()
    }

    /** Enables or disables sending; setActionButtonState then keeps it off while the input is empty. */
    fun setSendInputButtonState(isEnabled: Boolean) {
        chatViewHolder.sendButton.isEnabled = isEnabled
    }

    fun setActionButtonState() {
        chatViewHolder.sendButton.isEnabled = !chatViewHolder.msgEditText?.text.isNullOrBlank()
    }

    /** When an operator took over from a bot, the banner names the operator of the last message. */
    fun handleHandOffToOperatorBanner(messages: List<Message>) {
        if (salesIQChat?.isBotAttender != true) {
            return
        }
        val operatorMessage = messages.lastOrNull { it.senderId != it.visitorId }
        if (operatorMessage != null && !operatorMessage.isBot) {
            handleConnectedToBannerVisibility(true, operatorMessage.displayName?.name)
        }
    }

    /** Picks a file for the bot that asked for one. */
    override fun onBotFileUploadCardClick(message: Message) {
        startActivity(Intent.createChooser(Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), null))
    }

    override fun onBotCardImageClick(message: Message?) {
        val image = message?.meta?.displayCard?.image ?: return
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(image)))
    }

    private companion object {
        const val QUEUE_REFRESH_MILLIS = 5000L
        const val TRIGGER_WAITING_MILLIS = 10000L
        const val FOLLOW_MILLIS = 2000L
    }
}
