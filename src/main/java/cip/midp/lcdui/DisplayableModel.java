/*
 * Component model for a MIDP displayable. The constructor takes the DisplayableData from the
 * feature and reads the external app id from the current thread's SystemThreadGroup, so the model
 * must be built on a MIDlet's thread. Invoked command features are sent to the displayable's
 * CommandListener, and other features are deferred. setDynamicFeatures arranges displayable
 * commands and item commands into softkey slots, in preferred positions where it can. Subclasses
 * supply onCommandsChanged, which activate calls after opening.
 */
package cip.midp.lcdui;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.comp.ComponentModel;
import cip.l10n.PhraseTags;
import cip.midp.midlet.MIDletInfo;
import cip.midp.midlet.MIDletManager;
import cip.srvc.ExternalAppContainerIF;
import cip.sys.SystemThreadGroup;

import java.util.ArrayList;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

public abstract class DisplayableModel extends ComponentModel implements ExternalAppContainerIF{

    /**
     * Softkey slots built by setDynamicFeatures. It is null until that method runs, so
     * setCommandFeatureEnabled requires that it has run.
     */
    Feature[] features;
    private final String externalAppId;
    private final DisplayableData dispData;

    public DisplayableModel(String label, Feature feat){
        super(label, feat);
        dispData = (DisplayableData)feat.getData();
        // get external app id
        externalAppId =
            ((MIDletInfo)((SystemThreadGroup)Thread.currentThread().getThreadGroup()).getData()).getExternalAppId();
    }

    public String getExternalAppId(){
        return externalAppId;
    }

    public void initialize(){}

    protected void activate(){
        // We tie the highlited state of displayable components with
        // its openState
        highlited = true;
        openMe();
        onCommandsChanged();
        // A status entry is created once, with empty text, if none exists yet. setTickerText later
        // replaces it.
        if (getStatus() == null)
            setStatus(createStatus(""));
    }

    protected void featureInvoked(Feature feature, int entryMode) {
        // Command features carry their Command as data, as set in createDispCmdFeature and
        // createItemCmdFeature.
        if (feature.getData() instanceof Command)
            commandAction((Command)feature.getData());
        else
            deferFeature(feature, entryMode);
    }

    protected void commandAction(Command command) {
        // Exceptions thrown by the application's listener go to MIDletManager.handleException
        // rather than out of the model.
        try {
            if (dispData.theCommandListener != null)
                dispData.theCommandListener.commandAction(command,
                                                          dispData.theDisplayable);
        } catch (Throwable thr) {
            MIDletManager.handleException(thr);
        }
    }

    public void setTickerText(String tickerText){
        setStatus(createStatus(tickerText));
    }

    /**
     * Counts the non-null dynamic features plus both command lists, with at least 5 slots. For
     * example, one non-null feature and one command still give 5.
     */
    protected void setDynamicFeatures(Feature[] dynFeatures, Vector displayableCmds, Vector dynamicCmds){
        int[][] commandPositions = PackageConstants.COMMAND_POSITIONS;
        int i;
        ArrayList dispCommands = null;
        ArrayList formItemCommands = null;
        boolean isList = (this instanceof ListModel);
        int nrCommands = 0;

        if (dynFeatures != null){
            for (i=0; i<dynFeatures.length; i++){
                if (dynFeatures[i] != null)
                    nrCommands++;
            }
        }
        if (displayableCmds != null)
            nrCommands += displayableCmds.size();

        if (dynamicCmds != null)
            nrCommands += dynamicCmds.size();

        if (nrCommands < 5)
            nrCommands = 5;

        // Copies go into the slot array and into new lists, so the caller's vectors are left
        // unchanged when entries are removed.
        features = new Feature[nrCommands];

        if (dynFeatures != null && dynFeatures.length > 0){
            System.arraycopy(dynFeatures, 0, features, 0, dynFeatures.length);
        }

        if (displayableCmds != null){
            int len = displayableCmds.size();
            dispCommands = new ArrayList(len);
            for (i=0; i<len; i++){
                dispCommands.add(displayableCmds.elementAt(i));
            }
        }

        if (dynamicCmds != null){
            int len = dynamicCmds.size();
            formItemCommands = new ArrayList(len);
            for (i=0; i<len; i++){
                formItemCommands.add(dynamicCmds.elementAt(i));
            }
        }

        // For each preferred slot still empty, the command types listed for that position are
        // tried in order. Displayable commands are tried before item commands, and the first match
        // takes the slot.
        for (int pos =0; pos < commandPositions.length; pos++){
            if (features[pos] == null && displayableCmds != null){
                // check the preferred position
                for (i = 0; i < commandPositions[pos].length; i++){
                    Command cmd = findAndRemoveCommand(dispCommands,
                                                       commandPositions[pos][i],
                                                       isList);
                    if (cmd != null){
                        features[pos] = createDispCmdFeature(cmd, isList);
                        break;
                    }
                }
            }

            // now check form item commands
            if (features[pos] == null && dynamicCmds != null){
                // check the preferred position
                for (i = 0; i < commandPositions[pos].length; i++){
                    Command cmd = findAndRemoveCommand(formItemCommands,
                                                       commandPositions[pos][i],
                                                       isList);
                    if (cmd != null){
                        features[pos] = createItemCmdFeature(cmd);
                        break;
                    }
                }
            }
        }
        // The remaining commands fill the empty slots from the start. pos carries on from the
        // displayable loop, so item commands always come after the leftover displayable commands.
        int pos = 0;
        if (displayableCmds != null){
            while (dispCommands.size() > 0){
                if (features[pos] == null){
                    Command cmd = (Command)dispCommands.get(0);
                    features[pos] = createDispCmdFeature(cmd, isList);
                    dispCommands.remove(cmd);
                }
                pos++;
            }
        }

        if (dynamicCmds != null){
            while (formItemCommands.size() > 0){
                if (features[pos] == null){
                    Command cmd = (Command)formItemCommands.get(0);
                    features[pos] = createItemCmdFeature(cmd);
                    formItemCommands.remove(cmd);
                }
                pos++;
            }
        }

        setDynamicFeatures(features);
    }

    /**
     * Returns and removes the first command whose type equals position. In a list,
     * List.SELECT_COMMAND counts as an ITEM command. Returns null when nothing matches.
     */
    private Command findAndRemoveCommand(ArrayList cmds, int position, boolean isList){

        int len = cmds.size();
        for (int i=0; i<len; i++){
            Command c = (Command)cmds.get(i);
            int commandType = c.getCommandType();
            commandType = (isList && c == List.SELECT_COMMAND) ?
                          Command.ITEM : commandType;
            if ( commandType == position){
                cmds.remove(c);
                return c;
            }
        }
        return null;
    }


    private ApplicationFeature createDispCmdFeature(Command cmd, boolean isList){
        String label = cmd.getLabel();
        // List.SELECT_COMMAND gets a localized phrase as its label
        label = (isList && cmd == List.SELECT_COMMAND) ?
                PhraseTags.getPhraseText(590) :
                label;

        return new ApplicationFeature( label, true, 0, cmd);
    }

    private ItemFeature createItemCmdFeature(Command cmd){
        return new ItemFeature( cmd.getLabel(), true, 0, cmd);
    }

    /**
     * Commands are matched by identity against each feature's data. A null command is ignored.
     */
    public void setCommandFeatureEnabled(Command command, boolean enabled) {
        if (command == null)
            return;

        for (int i=0; i<features.length; i++){
            if (features[i] != null && features[i].getData() == command)
                features[i].setEnabled(enabled);
        }
    }

    public abstract void onCommandsChanged();

}
