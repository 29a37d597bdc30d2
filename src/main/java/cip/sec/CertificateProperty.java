package cip.sec;

import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.MessageQueueManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * The state of one certificate of the phone as the security host keeps it:
 * device.settings.security.micinstalled for the manufacturing installed certificate and
 * device.settings.security.lscinstalled for the locally significant certificate. The value is
 * NOT_INSTALLED, INSTALLED or IN_PROGRESS (an LSC operation with the CAPF server is running).
 * <p>
 * setCertificate starts an LSC operation with an authentication string, cancelCertificate stops
 * it. The host reports through update; with a message queue manager set, the new state is read
 * and told to the listeners on that queue's thread.
 */
public class CertificateProperty extends Property {

    public static final int NOT_INSTALLED = 0;
    public static final int INSTALLED = 1;
    public static final int IN_PROGRESS = 2;

    private static final int PROPERTY_VERSION = 1;

    private int value = NOT_INSTALLED;
    private MessageQueueManager queueManager;
    private IPropertyListener updateProxy;

    /** Reads the host's state on the thread of the message queue manager. */
    private final IPropertyListener updater = new IPropertyListener() {
        public void propertyChanged(Property property) {
            readState();
        }

        public void propertyAdded(Property property) {
        }

        public void propertyRemoved(Property property) {
        }
    };

    public CertificateProperty() {
        super();
    }

    /**
     * Sets the queue on whose thread the reports of the security host are handled.
     */
    public synchronized void setMessageQueueManager(MessageQueueManager manager) {
        if (queueManager != null) {
            queueManager.removeProxy(updateProxy);
        }
        queueManager = manager;
        updateProxy = manager == null ? null
                : (IPropertyListener) manager.createProxy(new IPropertyListener.Dispatcher(updater),
                        IPropertyListener.FAMILY);
    }

    /** Returns NOT_INSTALLED, INSTALLED or IN_PROGRESS. */
    public synchronized int getCertificateValue() {
        return value;
    }

    /**
     * Starts installing or updating the LSC with <i>authString</i>, the authentication string
     * that the administrator gave for this phone.
     */
    public void setCertificate(String authString) {
        NativeSecurity.requestLsc(authString);
        CapfStatusObject.setStatus("Pending", "Authentication string");
        update();
    }

    /** Stops a running LSC operation. */
    public void cancelCertificate() {
        if (NativeSecurity.isLscPending()) {
            NativeSecurity.cancelLsc();
            CapfStatusObject.setStatus("Cancelled", "");
        }
        update();
    }

    /**
     * Returns the progress text of a running operation, or "" when none is running.
     */
    public synchronized String getStatus() {
        return value == IN_PROGRESS ? CapfStatusObject.getStatus().status : "";
    }

    /**
     * The security host's state changed: reads it again, on the queue's thread if a queue
     * manager is set.
     */
    public void update() {
        IPropertyListener proxy;
        synchronized (this) {
            proxy = updateProxy;
        }
        if (proxy != null) {
            proxy.propertyChanged(this);
        } else {
            readState();
        }
    }

    private void readState() {
        boolean lsc = getName() == null || !getName().endsWith("micinstalled");
        int newValue;
        if (lsc && NativeSecurity.isLscPending()) {
            newValue = IN_PROGRESS;
        } else if (NativeSecurity.isCertInstalled(lsc ? ISecurity.CERT_TYPE_LSC : ISecurity.CERT_TYPE_MIC)) {
            newValue = INSTALLED;
        } else {
            newValue = NOT_INSTALLED;
        }
        synchronized (this) {
            if (newValue == value) {
                return;
            }
            if (value == IN_PROGRESS) {
                CapfStatusObject.setStatus(newValue == INSTALLED ? "Success" : "Failed", "");
            }
            value = newValue;
        }
        setPropertyChanged();
    }

    /** Returns the state as shown to the user. */
    public String toString() {
        return toString(true);
    }

    /**
     * @param localized true for the text shown to the user, false for a fixed identifier.
     */
    public String toString(boolean localized) {
        switch (getCertificateValue()) {
            case INSTALLED:
                return localized ? PhraseTags.getPhraseText(757) : "Installed";
            case IN_PROGRESS:
                return localized ? CapfStatusObject.getStatus().status : "Pending";
            default:
                return localized ? PhraseTags.getPhraseText(758) : "Not installed";
        }
    }

    public synchronized void readAttributes(DataInput input) throws EOFException, IOException {
        value = input.readInt();
    }

    public synchronized void writeAttributes(DataOutput output) throws IOException {
        output.writeInt(value);
    }

    public int getClassVersion() {
        return PROPERTY_VERSION;
    }
}
