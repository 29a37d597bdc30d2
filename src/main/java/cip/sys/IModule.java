package cip.sys;

/**
 * The interface every module offers to the system: a request to unload it. Module.preload builds
 * a proxy of it on the module's queue, so the request runs on the module's own thread.
 */
public interface IModule extends Interface {

    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return 1536;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /** Request the module to unload. */
    public void unload();

    /* Dispatcher */

    static final class Dispatcher implements MessageSink {

        private final IModule module;

        public Dispatcher(IModule module) {
            this.module = module;
        }

        public void sinkMessage(Message message) {
            sinkMessage(module, message);
        }

        public static void sinkMessage(IModule module, Message message) {
            if (message.getFamily().getID() == FAMILY.getID()) {
                ParamMessage paramMessage = (ParamMessage) message;
                switch (paramMessage.getID()) {
                    case Proxy.ID_UNLOAD :
                        module.unload();
                        break;
                }
            }
        }
    }

    /* Proxy */

    static final class Proxy extends InterfaceProxy implements IModule {

        private static final short ID_UNLOAD = 1;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void unload() {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UNLOAD));
        }
    }
}
