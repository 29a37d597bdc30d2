/*
 * Keeps one message-list menu whose rows mirror the shared MessageList copy of the mailbox.
 * updateView fetches the messages on the proxy's own thread and stores them in MessageList; the
 * success callback then calls fillList, which rebuilds every row from that copy and tells the view
 * once the menu is initialized. Choosing a row looks its message up again by the row's index and
 * opens a call back screen for its sender, while exit or back leaves the client.
 */
package cip.vvm.ui;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.Message;
import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;
import cip.vvm.log.Log;
import cip.vvm.ui.list.MessageList;
import cip.vvm.ui.serverproxy.Command;
import cip.vvm.ui.serverproxy.CommandEvent;
import cip.vvm.ui.serverproxy.RetCode;

import java.util.Vector;

/**
 * The message list screen ("MessageListScreen"): a row for each message of the user's mailbox,
 * labelled with its sender. An update fetches the mailbox from the server.
 */
public final class MessageListModel extends SLMenuModel {

    static final String pageId = "MessageListScreen";
    public static final String TAG = pageId;

    private static MessageListModel instance;

    private final Feature[] featureSet = new Feature[] {Features.createApplicationFeature(Features.EXIT)};

    private MessageListModel() {
        super(pageId);
    }

    /**
     * Synchronized so threads racing on the first call still share one instance.
     */
    public static synchronized MessageListModel getInstance() {
        if (instance == null) {
            instance = new MessageListModel();
        }
        return instance;
    }

    protected void initialize() {
        fillList();
        setSelectedIndex(0);
    }

    /**
     * @return whether the screen is open.
     */
    public boolean isDisplayed() {
        return opened;
    }

    /**
     * Fetches the mailbox from the server on a thread of its own and shows it.
     */
    public void updateView(UpdateType updateType) {
        Log.d(TAG, "updateView() " + updateType);
        // runCommand returns at once; after the command, only a success rebuilds the rows, so a
        // failed fetch leaves the menu as it was.
        ServiceRegistry.get().getVoicemailServerProxy().runCommand(new CommandEvent() {
            public void event(RetCode result) {
                if (result.isSuccess()) {
                    fillList();
                }
            }
        }, new Command() {
            public void run() throws VMServerException {
                Vector messages = VMAppFactory.getServer().getMessages();
                // The server's messages are copied into MessageList, which fillList and
                // createChildModel both read.
                MessageList.getInstance().setMessages(messages);
            }

            public int getUserErrorCode() {
                return 874004;
            }
        });
    }

    private synchronized void fillList() {
        // Each row's index is its position in this copy, e.g. the third message gets index 2,
        // which createChildModel uses to find that message again.
        removeAllElements();
        Vector messages = MessageList.getInstance().getMessages();
        for (int i = 0; i < messages.size(); i++) {
            Message message = (Message) messages.elementAt(i);
            getList().addLast(new ListItemModel(message.getMessageID(), i, message.getSender(), "", null, true, false));
        }
        // Until the menu is initialized the view gets no notice; initialize also rebuilds the rows
        // through here.
        if (isInitialized()) {
            notifyUpdateToView(FIELD_REPLACE_LIST);
        }
    }

    /**
     * Leaves the client.
     */
    public void exit() {
        ServiceRegistry.get().getApplication().exitApp();
    }

    /**
     * A message opens the call back screen for its sender.
     */
    protected SLComponentModel createChildModel(ListItemModel item) {
        // A fresh copy of MessageList is read, so the row index must still match the message's
        // place in it.
        Message message = (Message) MessageList.getInstance().getMessages().elementAt(item.getIndex());
        CallBackModel callBack = new CallBackModel(this, message, new Call(message.getSender(), false, false),
            message.getSender());
        new CallBackView(callBack, new SLFullDisplay(""));
        return callBack;
    }

    protected Feature[] getFeatures() {
        return featureSet;
    }

    protected void featureInvoked(Feature feature, int eventType) {
        // Back, like exit, closes the client; any other feature goes to deferFeature.
        if (feature.getData().equals(Features.EXIT) || feature.getData().equals(Features.BACK)) {
            exit();
        } else {
            deferFeature(feature, eventType);
        }
    }
}
