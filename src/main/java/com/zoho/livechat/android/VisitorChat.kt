package com.zoho.livechat.android

/**
 * A started chat as a start-chat callback would hand it to apps (LiveChatUtil.getVisitorChatObject);
 * no app registers such a callback, so it carries none of the chat's details.
 */
class VisitorChat
