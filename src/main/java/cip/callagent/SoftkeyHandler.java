/*
 * Registers itself as the call agent's softkey handler and reshapes the softkey sets given to
 * modify according to the call state. onLoad subscribes, through queue-manager proxies, to the
 * speaker, hook-switch and group-listen properties, to every property under
 * device.callagent.dynamicfeatures, and to the reset service; onUnload removes those subscriptions
 * and then deregisters. Hook-switch changes enable or disable the speaker-mode and saved answer
 * features when they are set. Dynamic-feature adds and removes, together with pending soft resets,
 * maintain the static hasPrivacyFeature flag. modify strips null entries, then sizes and fills a
 * new array per state, dropping any feature labelled with phrase 177.
 */
package cip.callagent;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.app.State;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.mmgr.HookSwitchFeature;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.Module;
import cip.sys.ResetService;
import cip.sys.SystemManager;

public class SoftkeyHandler
    extends Module
    implements SoftkeyHandlerIF, IPropertyListener
{
    /**
     * Static, so one value is shared by every instance and by any code reading
     * SoftkeyHandler.hasPrivacyFeature. It is set by propertyAdded, and cleared by
     * propertyRemoved, clear() and a pending soft reset.
     */
    public static boolean hasPrivacyFeature = false;
    /**
     * Proxy wrapping this object, so property callbacks are delivered through the module's queue
     * manager rather than directly. The same proxy must be passed to removeListener and
     * removeProxy on unload.
     */
    private IPropertyListener.Proxy propertyListener = null;
    /**
     * When non-null, this is toggled together with activeSpeakerModeFeature on hook-switch
     * changes.
     */
    private ApplicationFeature saved_answer_feature = null;
    private SoftKeyFeature activeSpeakerModeFeature = null;
    private IResetListener.Proxy resetProxy = null;
    private IReset resetService;
    /**
     * Receives reset-service status through resetProxy. A pending soft reset drops the privacy
     * flag so it is rebuilt from dynamic-feature properties afterwards.
     */
    private IResetListener resetListener = new IResetListener()
    {
        public void statusChanged(final ResetService.ResetStatusData data)
        {
            if(SoftkeyHandler.hasPrivacyFeature && data.isSoftResetPending())
            {
                SoftkeyHandler.hasPrivacyFeature = false;
            }
        }
    };

    /**
     * The mute and monitor hooks of the interface are fixed here: there is no mute feature, mute
     * is never disabled by a monitor, and flipMonitor does nothing.
     */
    public ApplicationFeature getMuteFeature()
    {
        return null;
    }

    public boolean isMuteDisabledByMonitor()
    {
        return false;
    }

    public void flipMonitor()
    {
    }


    /**
     * The registration order matters: the proxy must exist before any addListener call. If any
     * getProperty throws PropertyException, the remaining subscriptions, including the reset
     * subscription, are skipped, but the load still reports success.
     */
    protected boolean onLoad()
    {
        CallAgent.getInstance().setSoftkeyHandler(this);

        try
        {
            PropertyManagerServices pm = SystemManager.getPropertyManager();

            /**
             * Get the property to read the Speaker Active Status
             */
            BooleanProperty speakeractive = (BooleanProperty)pm.getProperty(
                "device.mediamanager.speakeractive");

            /**
             * Get the property to read the HookSwitch state
             */
            IntegerProperty hookswitchStateProperty = (IntegerProperty)pm.getProperty("device.mediamanager.hookswitchstate");

            /**
             * Get the property to read the group listening status
             */
            BooleanProperty grouplistenProperty = (BooleanProperty)pm.getProperty("device.settings.config.vendorconfig.enablegrouplisten");

            // A single proxy serves the three named properties and the wildcard subscription.
            // propertyChanged, propertyAdded and propertyRemoved therefore all see every one of
            // them and must filter by name.
            propertyListener = (IPropertyListener.Proxy)getQueueManager().createProxy(new IPropertyListener.Dispatcher(this),
                                                                                      IPropertyListener.FAMILY);

            /**
             * Know When the speaker is turned on
             */
            speakeractive.addListener(propertyListener);

            hookswitchStateProperty.addListener(propertyListener);
            grouplistenProperty.addListener(propertyListener);

            // The wildcard delivers add and remove events for dynamic features, which
            // propertyAdded and propertyRemoved use to track the privacy feature.
            pm.addListener(propertyListener,
                           "device.callagent.dynamicfeatures.*");

            // The reset listener is wrapped in its own proxy, so reset notifications are also
            // delivered through the queue manager.
            resetService = (IReset)SystemManager.getService(IReset.class).getInterface(IReset.class);
            resetProxy = (IResetListener.Proxy)getQueueManager().createProxy(new IResetListener.Dispatcher(resetListener), IResetListener.FAMILY);
            resetService.subscribe(resetProxy);
        }
        catch(PropertyException e)
        {
            // The failure is only traced, and only at DEBUG level, so a missing property leaves
            // the handler silently partly subscribed.
            if(TraceDefaults.checkLevel(Level.DEBUG))
            {TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",e.toString());}
        }
        return true;
    }

    /**
     * Resets the shared privacy flag and forgets the saved answer feature. This is called first on
     * unload.
     */
    private void clear()
    {
        hasPrivacyFeature = false;
        saved_answer_feature = null;
    }

    /**
     * Detaches the property listeners first, then discards the proxy, and does the same for the
     * reset subscription. It deregisters from the call agent and calls unloaded() even if a
     * property lookup throws part way through.
     */
    protected void onUnload()
    {
        clear();
        /*************************************************************************
         * Remove Property Listeners
         *************************************************************************/
        try
        {
            PropertyManagerServices pm = SystemManager.getPropertyManager();

            /**
             * Get the property to read the Speaker Active Status
             */
            BooleanProperty speakeractive = (BooleanProperty)pm.getProperty(
                "device.mediamanager.speakeractive");

            /**
             *Get the property to read the HookSwitch state
             */
            IntegerProperty hookswitchStateProperty = (IntegerProperty)pm.getProperty("device.mediamanager.hookswitchstate");


            speakeractive.removeListener(propertyListener);
            hookswitchStateProperty.removeListener(propertyListener);
            ((BooleanProperty)pm.getProperty("device.settings.config.vendorconfig.enablegrouplisten")).removeListener(propertyListener);

            pm.removeListener(propertyListener,
                              "device.callagent.dynamicfeatures.*");
            // The proxy is removed only after every removeListener call, so no subscription is
            // still holding it when it is torn down.
            getQueueManager().removeProxy(propertyListener);

            resetService.unsubscribe(resetProxy);
            getQueueManager().removeProxy(resetProxy);
        }
        catch(PropertyException e)
        {
            if(TraceDefaults.checkLevel(Level.DEBUG))
            {TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",e.toString());}
        }

        // This mirrors the setSoftkeyHandler(this) call in onLoad. It runs outside the try, so it
        // happens even when listener removal fails.
        CallAgent.getInstance().setSoftkeyHandler(null);
        unloaded();
    }

    /**
     * Uses an exact class comparison, so subclasses of SoftKeyFeature are not claimed by this
     * handler.
     */
    public boolean ownFeature(Feature f)
    {
        if(f.getClass() == SoftKeyFeature.class)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Group-listen and dynamic-feature changes also arrive here but match neither branch. Speaker
     * changes are only traced. Any exception, including a failed cast, is printed and swallowed.
     */
    public void propertyChanged(Property property)
    {
        try
        {
            /*************************************************************************
             * Speaker is either turned on or off
             *************************************************************************/
            if(property.getName().equals("device.mediamanager.speakeractive"))
            {
                if(TraceDefaults.checkLevel(Level.DEBUG))
                {TraceDefaults.traceInterface.
                    debug(this.getClass().getName(),"?",
                          "Speaker Active = " +
                          ((BooleanProperty)property).getValue());}

            }
            else if(property.getName().equals("device.mediamanager.hookswitchstate"))
            {
                if(TraceDefaults.checkLevel(Level.DEBUG))
                {TraceDefaults.traceInterface.
                    debug(this.getClass().getName(),"?",
                          "Hook switch state = " +
                          (((IntegerProperty)property).getValue() ==
                          HookSwitchFeature.ON_HOOK.getId() ?
                          "ON HOOK" : "OFF HOOK"));}

                // On hook, both optional features are disabled; any other hook-switch value
                // enables them. For example, if the value equals
                // HookSwitchFeature.ON_HOOK.getId(), setEnabled(false, true) is called on each
                // feature that is non-null.
                if(((IntegerProperty)property).getValue() ==
                   HookSwitchFeature.ON_HOOK.getId())
                {
                    if(activeSpeakerModeFeature != null)
                        activeSpeakerModeFeature.setEnabled(false, true);
                    if(saved_answer_feature != null)
                        saved_answer_feature.setEnabled(false, true);
                }
                else
                {
                    if(activeSpeakerModeFeature != null)
                        activeSpeakerModeFeature.setEnabled(true, true);
                    if(saved_answer_feature != null)
                        saved_answer_feature.setEnabled(true, true);

                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * The flag is checked first to skip the work, and the name-prefix test guards the cast to
     * DynamicFeatureProperty. The flag is cleared only when the removed feature's id equals
     * DynamicFeature.PRIVACY.
     */
    public void propertyRemoved(Property property)
    {
        if(hasPrivacyFeature
           && property.getName().regionMatches(0,
                                               "device.callagent.dynamicfeatures",
                                               0,
                                               "device.callagent.dynamicfeatures".length())
           && ((DynamicFeatureProperty)property).getDynamicFeature().getFeatureId()
           == DynamicFeature.PRIVACY.intValue())
        {
            hasPrivacyFeature = false;
        }
    }

    /**
     * This mirrors propertyRemoved: a privacy dynamic feature being added sets the flag, and it is
     * only set while it is currently false.
     */
    public void propertyAdded(Property property)
    {
        if(!hasPrivacyFeature
           && property.getName().regionMatches(
            0, "device.callagent.dynamicfeatures", 0, "device.callagent.dynamicfeatures".length())
           && ((DynamicFeatureProperty)property).getDynamicFeature().getFeatureId()
           == DynamicFeature.PRIVACY.intValue())
        {
            hasPrivacyFeature = true;
        }
    }

    /**
     * No feature set is produced for connection-state events here; the method always returns null.
     */
    public ApplicationFeature[] featureStat(int event
                                            ,String connId
                                            ,State connState)
    {
        return null;

    }

    /**
     * This is forwarded only for features of exactly the SoftKeyFeature class, which hands the
     * feature to its own featureInvoked. Invocations of other feature classes are ignored.
     */
    public void featureInvoked(Feature f, int featureInvEvtType)
    {
        if(f.getClass() == SoftKeyFeature.class)
        {
            if(TraceDefaults.checkLevel(Level.DEBUG))
            {TraceDefaults.traceInterface.
                debug(this.getClass().getName(),"?",
                      "featureInvoked(),feature label="+f.getLabel()+",reason="+
                      featureInvEvtType);}

            ((SoftKeyFeature)f).featureInvoked(f);
        }
    }

    //Trace the call state and the labels of a feature set
    private void printFeatureSet(String str,CallControlState callState,
                                 ApplicationFeature[] featureSet)
    {
        // Everything, including the per-index loop, runs only at DEBUG level. Null slots are
        // logged as null feature rather than skipped, so the indexes match the array.
        if(TraceDefaults.checkLevel(Level.DEBUG))
        {int i=0;
         TraceDefaults.traceInterface.
            debug(this.getClass().getName(),"?", str+"callState:"+callState.getName());
         if(featureSet!= null)
         {TraceDefaults.traceInterface.
            debug(this.getClass().getName(),"?", str+"featureSet.length:"+featureSet.length);
          for(i = 0;i < featureSet.length;i++)
          {if(featureSet[i]!= null)
           {TraceDefaults.traceInterface.
              debug(this.getClass().getName(),"?", str+"["+i+"] "+featureSet[i].getLabel());}
           else
           {TraceDefaults.traceInterface.
              debug(this.getClass().getName(),"?", str+"["+i+"] "+" null feature");}
          }
         }
        }
    }

    /**
     * Returns a new array built for callState from the null-stripped input. For empty or all-null
     * input it returns a one-element array holding null. For HOLDREVERTED, or on a
     * NullPointerException, it returns the stripped input itself.
     */
    public ApplicationFeature[] modify(ApplicationFeature[] featureSet,
                                       CallHandle callHandle
                                       ,CallControlState callState)
    {
        int oriLen = 0;
        boolean hasAuto_answer_disabled = false;
        int i = 0;
        int j = 0;
        ApplicationFeature[] result = null;
        int Auto_answer_disabledPos = -1;
        int Auto_answerPos = -1;
        int SpeakActive_enabledPos = -1;
        int SpeakActive_disabledPos = -1;

        PropertyManagerServices pm = null;
        boolean hasMuteFeature = false;

        // The trace is taken before stripping, so it shows the caller's array, including any null
        // entries.
        printFeatureSet("[before modify]", callState, featureSet);
        featureSet = removeNullFeatureSet(featureSet);
        if(featureSet == null)
        {
            // This is reached when the input is null, empty or all null, because
            // removeNullFeatureSet returns null in each of those cases.
            ApplicationFeature[] fs = new ApplicationFeature[1];
            fs[0] = null;
            return fs;
        }

        try
        {
            pm = SystemManager.getPropertyManager();
            if(TraceDefaults.checkLevel(Level.DEBUG))
            {TraceDefaults.traceInterface.
               debug(this.getClass().getName(),"?", "hasMuteFeature:"+hasMuteFeature);}

            if(callState.equals(CallControlState.INACTIVE) ||
               callState.equals(CallControlState.OFFHOOK) ||
               callState.equals(CallControlState.LOCALHOLD) ||
               callState.equals(CallControlState.REMOTEHOLD))
            {
                // hasMuteFeature is false at this point, so an OFFHOOK set is handled by the final
                // else and keeps its stripped length. This branch would set Auto_answerPos to the
                // lower of 3 and the set length, e.g. 5 features gives 3 and 2 gives 2.
                if(callState.equals(CallControlState.OFFHOOK) &&
                   hasMuteFeature == true)
                {
                    result = new ApplicationFeature[featureSet.length +
                        (hasMuteFeature ? 1 : 0) + oriLen];

                    Auto_answerPos = (featureSet.length > 3) ? 3 :
                        featureSet.length;
                }
                else if(callState.equals(CallControlState.INACTIVE) ||
                        callState.equals(CallControlState.LOCALHOLD) ||
                        callState.equals(CallControlState.REMOTEHOLD))
                {
                    boolean isRepeat = false;

                    // The result is one shorter when any label matches phrase 177, because the
                    // copy loop below drops matching entries. For example, with 5 features, one of
                    // which is labelled with phrase 177, the array length is 4 and the loop fills
                    // indexes 0 to 3.
                    for(int m = 0; m < featureSet.length; m++)
                    {
                        if(featureSet[m].getLabel().equals(PhraseTags.
                            getPhraseText(177)))
                        {
                            isRepeat = true;
                            break;
                        }
                    }

                    result = new ApplicationFeature[featureSet.length + oriLen +
                        (isRepeat ? -1 : 0)];

                }
                else
                {
                    result = new ApplicationFeature[featureSet.length + oriLen];
                }

                if(Auto_answerPos != -1 &&
                   Auto_answerPos == Auto_answer_disabledPos)
                {
                    Auto_answerPos++;
                }
            }
            else if(callState.equals(CallControlState.HOLDREVERTED))
            {
                // A hold-reverted call uses its softkeys unchanged after null stripping, with no
                // after-modify trace.
                return featureSet;
            }
            else if(callState.equals(CallControlState.RINGOUT) ||
                    callState.equals(CallControlState.PROCEEDING) ||
                    callState.equals(CallControlState.CONNECTED))
            {
                //Add softkey for activating speaker mode
                int cfwd_pos = 0;

                // Like the hold branch, the length is reduced by one when a phrase-177 label is
                // present. cfwd_pos serves only as a found marker.
                for(int k = 0;k < featureSet.length;k++)
                {
                    if(featureSet[k].getLabel().equals(PhraseTags.getPhraseText(
                        177)))
                    {
                        cfwd_pos = 1;
                        break;
                    }
                }

                result = new ApplicationFeature[featureSet.length +
                    (hasMuteFeature ? 1 : 0) +
                    (cfwd_pos != 0 ? -1 : 0)];
                try
                {
                    // The speaker-mode softkey is put first only when the speakerenable property
                    // is true and the feature is set. j then starts at 1, so the copied features
                    // follow it.
                    if( ( (BooleanProperty)pm.
                         getProperty("device.settings.config.vendorconfig.speakerenable")).
                       getValue())
                    {
                        if(activeSpeakerModeFeature != null)
                        {
                            result[j++] = activeSpeakerModeFeature;
                            if(TraceDefaults.checkLevel(Level.DEBUG))
                            {TraceDefaults.traceInterface.
                                debug(this.getClass().getName(),"?","Inserting Softkey "
                                      + activeSpeakerModeFeature.getLabel() + " "
                                      + activeSpeakerModeFeature.getEnabled());}

                            // This check skips a leading null so the speaker key is not followed
                            // by an empty slot. A failed speakerenable lookup is traced and leaves
                            // the array without the speaker key.
                            if(featureSet.length > 0 &&
                               featureSet.length - 1 >= i &&
                               featureSet[i] == null)
                                i++;
                        }
                    }
                }
                catch(PropertyException e)
                {
                    if(TraceDefaults.checkLevel(Level.DEBUG))
                    {TraceDefaults.traceInterface.
                        debug(this.getClass().getName(),"?","Speaker Enable Property" + e.toString());}
                }

            }
            else if(callState.equals(CallControlState.DIALING))
            {
                // Dialing keeps every stripped feature, except that the copy loop still skips
                // phrase-177 entries, leaving trailing null slots.
                result = new ApplicationFeature[featureSet.length];
            }
            else if(callState.equals(CallControlState.REMOTEINUSE))
            {
                int cfwd_pos = 0;

                for(int k = 0;k < featureSet.length;k++)
                {
                    if(featureSet[k].getLabel().equals(PhraseTags.getPhraseText(
                        177)))
                    {
                        cfwd_pos = 1;
                        break;
                    }
                }

                // A remote-in-use call also drops the phrase-177 key and shrinks the array to
                // match.
                result = new ApplicationFeature[featureSet.length +
                    (cfwd_pos != 0 ? -1 : 0)
                    ];
            }
            else
            {
                // Any other state (ringing in...) takes the set as it is.
                result = new ApplicationFeature[featureSet.length];
            }


            // Copy the remaining features, skipping phrase 177 and reserved positions
            for(; i < featureSet.length; i++)
            {
                // Each reserved position is -1 unless assigned, and j starts at 0 or 1, so a -1
                // position never causes a slot to be skipped.
                if(SpeakActive_disabledPos == j)
                {
                    j++;
                }
                if(SpeakActive_enabledPos == j)
                {
                    j++;
                }
                if(Auto_answer_disabledPos == j)
                {
                    j++;
                }
                // Any feature labelled with phrase 177 is skipped here in every state that reaches
                // this loop, which is why the branches above shrink the array by one when such a
                // label is found.
                if(featureSet[i] == null ||
                   featureSet[i].getLabel().equals(PhraseTags.getPhraseText(177)))
                    continue;
                result[j++] = featureSet[i];
            }

            // The result is traced after filling, so unfilled trailing slots appear as null
            // features in the log.
            printFeatureSet("[after modify]", callState, result);
            return result;
        }
        catch(NullPointerException ex)
        {
            // A null label or null callState ends up here, and the caller then gets the stripped
            // input rather than a partly built array.
            if(TraceDefaults.checkLevel(Level.DEBUG))
            {TraceDefaults.traceInterface.
                debug(this.getClass().getName(),"?",ex.toString());}
            return featureSet;
        }
    }

    /**
     * Returns a compacted copy in the original order, or null when the input is null or holds no
     * non-null entry. For example, [a, null, b] becomes [a, b], and an empty array becomes null.
     */
    private ApplicationFeature[] removeNullFeatureSet(ApplicationFeature[] srcSet)
    {
        ApplicationFeature[] result = null;
        int realCount = 0;
        if(srcSet == null)
            return result;

        // The first pass counts non-null entries so the copy can be sized exactly. realCount stays
        // 0 for an empty array, leaving result null.
        for(int i = 0; i < srcSet.length; i++)
        {
            if(srcSet[i] == null)
                continue;
            realCount++;
        }

        if(realCount > 0)
            result = new ApplicationFeature[realCount];

        // The bound on j stops the copy once every counted entry has been placed.
        for(int i = 0, j = 0; i < srcSet.length && j < realCount; i++)
        {
            if(srcSet[i] == null)
                continue;
            result[j++] = srcSet[i];
        }

        if(result != null)
        {
            return result;
        }
        else
            return null;
    }

}
