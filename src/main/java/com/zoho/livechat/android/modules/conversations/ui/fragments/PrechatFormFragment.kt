/*
 * Runs the pre-chat form. When the view is created it syncs the brand status, then selects the
 * department passed in or opens the department sheet. Selecting a department syncs the forms, and
 * showForm then shows only the fields the form lists. submit collects answers in the form's order,
 * stops at the first required empty field, and hands them to the view model to start a chat or,
 * for audio, to the call recording consent prompt. On success, onConversationResult opens the chat
 * screen for chats and closes the host activity.
 */
package com.zoho.livechat.android.modules.conversations.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zoho.livechat.android.R
import com.zoho.livechat.android.SIQDepartment
import com.zoho.livechat.android.databinding.SiqBottomsheetDialogDeptBinding
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.brand.domain.entities.BrandComponent
import com.zoho.livechat.android.modules.common.domain.entities.Form
import com.zoho.livechat.android.modules.common.domain.entities.Form.Message.Meta.InputCard.Type
import com.zoho.livechat.android.modules.common.ui.activities.SalesIQActivity
import com.zoho.livechat.android.modules.conversations.domain.entities.ConversationType
import com.zoho.livechat.android.modules.conversations.ui.viewmodels.CallRecordingConsentPrompt
import com.zoho.livechat.android.modules.conversations.ui.viewmodels.PreChatFormViewModel
import com.zoho.salesiqembed.ktx.hide
import com.zoho.salesiqembed.ktx.show
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The pre-chat form: the visitor picks a department (or it comes as [ARG_DEPARTMENT]), answers the
 * fields of that department's form for its current status, and submitting starts the conversation
 * (a call when [ARG_CONVERSATION_TYPE] is "audio"). A required field left empty is refused.
 */
class PrechatFormFragment : Fragment() {

    private lateinit var viewModel: PreChatFormViewModel
    /**
     * Set by showForm; it stays null until a form loads, and submit does nothing while it is null.
     */
    private var form: Form? = null
    /**
     * Name of the selected department, sent as the answer to a Department field.
     */
    private var departmentName: String? = null

    private lateinit var titleView: TextView
    private lateinit var departmentView: TextView
    private lateinit var errorView: TextView
    private lateinit var progressView: View
    private lateinit var submitView: View
    /**
     * The input views for Name, Email, Phone and Question; fields of other types have no view
     * here.
     */
    private lateinit var fieldViews: Map<Type, EditText>

    /**
     * Any value other than "audio", including none, gives a chat.
     */
    private val conversationType: ConversationType
        get() = if (arguments?.getString(ARG_CONVERSATION_TYPE) == "audio") ConversationType.Audio else ConversationType.Chat

    private val brandComponent: BrandComponent
        get() = if (conversationType == ConversationType.Audio) BrandComponent.Call else BrandComponent.Chat

    /**
     * Shows progress and disables submit while loading, so the form cannot be sent a second time
     * during a request.
     */
    private val loadingListener: (Boolean) -> Unit = { isLoading ->
        if (isLoading) progressView.show() else progressView.hide()
        submitView.isEnabled = !isLoading
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.siq_pre_chat_form_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this, PreChatFormViewModel.Factory(requireActivity().application))[PreChatFormViewModel::class.java]
        titleView = ViewCompat.requireViewById<TextView>(view, R.id.siq_pre_chat_form_title)
        departmentView = ViewCompat.requireViewById<TextView>(view, R.id.siq_pre_chat_form_department)
        errorView = ViewCompat.requireViewById<TextView>(view, R.id.siq_pre_chat_form_error)
        progressView = ViewCompat.requireViewById<View>(view, R.id.siq_pre_chat_form_progress)
        submitView = ViewCompat.requireViewById<View>(view, R.id.siq_pre_chat_form_submit)
        fieldViews = mapOf(
            Type.Name to ViewCompat.requireViewById<EditText>(view, R.id.siq_pre_chat_form_name),
            Type.Email to ViewCompat.requireViewById<EditText>(view, R.id.siq_pre_chat_form_email),
            Type.Phone to ViewCompat.requireViewById<EditText>(view, R.id.siq_pre_chat_form_phone),
            Type.Question to ViewCompat.requireViewById<EditText>(view, R.id.siq_pre_chat_form_question),
        )
        // Every field stays hidden until the form for the department is known.
        fieldViews.values.forEach { it.hide() }
        departmentView.hide()
        // Fills in the question but keeps it hidden until the form asks for it.
        arguments?.getString(ARG_QUESTION)?.let { fieldViews.getValue(Type.Question).setText(it) }
        departmentView.setOnClickListener { showDepartments() }
        submitView.setOnClickListener { submit() }
        viewLifecycleOwner.lifecycleScope.launch {
            // Null errors are ignored, so a shown error stays until submit hides it.
            viewModel.formError.collect { error -> error?.let { showError(it) } }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            loadingListener(true)
            // The brand status is synced off the main thread before the department is looked up.
            withContext(Dispatchers.IO) { viewModel.syncBrandStatusUseCase.invoke(brandComponent) }
            val department = viewModel.findDepartment(arguments?.getString(ARG_DEPARTMENT))
            if (department != null) {
                selectDepartment(department.id, department.name)
            } else {
                // No department was found, so loading stops and the visitor picks one.
                loadingListener(false)
                showDepartments()
            }
        }
    }

    private fun selectDepartment(id: String?, name: String?) {
        viewModel.departmentId = id
        departmentName = name
        departmentView.text = name
        // Forms are synced for the brand component with loadingListener passed for the loading
        // state, and showForm runs once they are done.
        viewModel.syncFormsForAppStatusChangeAsync(brandComponent, loadingListener) { showForm() }
    }

    /** Shows the fields the department's form asks for in its current status. */
    private fun showForm() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The form is chosen by the current app status of the brand component.
            val form = viewModel.getForm(viewModel.getAppStatus(brandComponent))
            this@PrechatFormFragment.form = form
            titleView.text = form?.title
            val fields = form?.fields.orEmpty()
            // A view is shown only when its type is among the form's fields.
            fieldViews.forEach { (type, view) -> if (type in fields) view.show() else view.hide() }
            if (Type.Department in fields) departmentView.show() else departmentView.hide()
        }
    }

    /** The departments in a bottom sheet, those with operators online first. */
    private fun showDepartments() {
        viewModel.getDepartments { result ->
            val departments = result.data.orEmpty()
            // With no departments, no sheet opens.
            if (departments.isEmpty()) return@getDepartments
            val dialog = BottomSheetDialog(requireContext())
            val binding = SiqBottomsheetDialogDeptBinding.inflate(layoutInflater)
            binding.siqDeptBottomsheet.layoutManager = LinearLayoutManager(requireContext())
            binding.siqDeptBottomsheet.adapter = DepartmentsAdapter(departments) { department ->
                dialog.dismiss()
                // Picking one closes the sheet and loads the form again for that department.
                selectDepartment(department.id, department.name)
            }
            dialog.setContentView(binding.root)
            dialog.show()
        }
    }

    private fun showError(message: String) {
        errorView.text = message
        errorView.show()
    }

    private fun submit() {
        // Before a form loads, a tap on submit does nothing.
        val form = form ?: return
        // Keeps the answers in the form's field order.
        val answers = linkedMapOf<Type, String>()
        form.messages.orEmpty().forEach { field ->
            val inputCard = field.meta?.inputCard ?: return@forEach
            val type = inputCard.type ?: return@forEach
            // Text answers are trimmed, so a field of spaces counts as empty; a type with no view
            // answers empty.
            val answer = if (type == Type.Department) departmentName.orEmpty() else fieldViews[type]?.text?.toString()?.trim().orEmpty()
            if (answer.isEmpty() && inputCard.mandatory == true) {
                // The first required empty field stops the submit. The message names it by the
                // card's label, else the field's text, else the type's name, for example "Email"
                // for a card with neither.
                showError(getString(R.string.siq_pre_chat_form_field_required, inputCard.label ?: field.text ?: type.name))
                return
            }
            // Empty optional answers are left out.
            if (answer.isNotEmpty()) answers[type] = answer
        }
        errorView.hide()
        loadingListener(true)
        val (salesIQChat, message) = viewModel.prepareConversation(answers, conversationType)
        val providedFields = answers.keys.toList()
        val onComplete: (Boolean, SalesIQChat?) -> Unit = { success, chat -> onConversationResult(success, chat) }
        val onError: (Int) -> Unit = { error -> showError(getString(error)) }
        // A call goes through the recording consent prompt first, and its result counts as success
        // when the chat is not null.
        if (conversationType == ConversationType.Audio) {
            viewLifecycleOwner.lifecycleScope.launch {
                CallRecordingConsentPrompt(
                    requireContext(), viewModel, salesIQChat, message, providedFields, onError,
                ) { chat -> onComplete(chat != null, chat) }.invoke()
            }
        } else {
            // onError shows the string resource the view model gives.
            viewModel.startChat(requireContext(), salesIQChat, message, providedFields, onComplete, onError)
        }
    }

    /**
     * The form closes once the conversation is started (or left as missed); a chat conversation
     * then opens on the chat screen, under the title the form was opened with.
     */
    private fun onConversationResult(success: Boolean, chat: SalesIQChat?) {
        // The result may arrive after the fragment has left its activity, and then nothing is
        // done.
        if (!isAdded) return
        loadingListener(false)
        // On failure only loading stops, and the form stays for another try.
        if (success && chat != null) {
            if (conversationType == ConversationType.Chat) {
                startActivity(Intent(requireContext(), SalesIQActivity::class.java)
                    .putExtra(SalesIQActivity.EXTRA_CONVERSATION_ID, chat.convID)
                    .putExtra(SalesIQActivity.EXTRA_TITLE, arguments?.getString(SalesIQActivity.EXTRA_TITLE)))
            }
            activity?.finish()
        }
    }

    /**
     * Lists the departments as plain text rows; a tap hands the department to onClick.
     */
    private class DepartmentsAdapter(
        private val departments: List<SIQDepartment>,
        private val onClick: (SIQDepartment) -> Unit,
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply {
                // 16 dp in pixels, for example 32 px at density 2.
                val padding = (16 * parent.resources.displayMetrics.density).toInt()
                setPadding(padding, padding, padding, padding)
            }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val department = departments[position]
            (holder.itemView as TextView).text = department.displayName ?: department.name
            // Only a department with available == true is shown at full opacity; false or null is
            // dimmed.
            holder.itemView.alpha = if (department.available == true) 1f else 0.5f
            holder.itemView.setOnClickListener { onClick(department) }
        }

        override fun getItemCount() = departments.size
    }

    companion object {
        /** The department's id or name. */
        const val ARG_DEPARTMENT = "department"
        /** "chat" (the default) or "audio". */
        const val ARG_CONVERSATION_TYPE = "conversation_type"
        /** A question to fill in. */
        const val ARG_QUESTION = "question"
    }
}
