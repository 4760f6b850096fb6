package io.rong.imkit.fragment;

/**
 * Stand-in for the Rong IM kit's sub-conversation list (io.rong.imkit.fragment.SubConversationListFragment),
 * which lists the conversations folded into one row of the main list. The stand-in's main list
 * folds none, so this is the plain conversation list of every type (it is given no URI).
 */
public class SubConversationListFragment extends ConversationListFragment {
}
