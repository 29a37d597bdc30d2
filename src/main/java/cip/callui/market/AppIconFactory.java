/*
 * Maps call-control, message, feature-key, directed-park, line-key and precedence states to skin
 * icon resources, so that a display can find an icon from a state. onInitialize registers each
 * pairing through addIcon, and onDispose drops state keys through removeIcon, including every key
 * that onInitialize adds. Several states share one resource, so the icon alone does not always
 * tell states apart. When a state gets a new icon, it needs an addIcon here and a matching
 * removeIcon in onDispose.
 */
package cip.callui.market;

import cip.callagent.CallControlState;
import cip.callagent.CallPrecedence;
import cip.callagent.DirectedCallParkStates;
import cip.callagent.DynamicFeature;
import cip.callagent.LocalFeature;
import cip.callagent.MessageFeature;
import cip.callagent.ProgrammableLineKeyStates;
import cip.comp.IconFactory;
import cip.g3.r2d.Skin;

public class AppIconFactory extends IconFactory {
    /**
     * The call setup states CLAIMED, DIALING, OFFHOOK, PROCEEDING and RINGOUT all map to
     * AG_OFFHOOK, so any of them shows the same offhook icon. Only the hold, ring-in, in-use,
     * connected, hold-reverted and whisper states get icons of their own.
     */
    protected void onInitialize() {
        addIcon(MessageFeature.STATE_ACTIVE, Skin.AG_MESSAGEWAITING);
        addIcon(CallControlState.CLAIMED, Skin.AG_OFFHOOK);
        addIcon(CallControlState.CONNECTED, Skin.AG_CONNECTED);
        addIcon(CallControlState.DIALING, Skin.AG_OFFHOOK);
        addIcon(CallControlState.INACTIVE, Skin.AG_ONHOOK);
        addIcon(CallControlState.LOCALHOLD, Skin.AG_HOLD);
        addIcon(CallControlState.OFFHOOK, Skin.AG_OFFHOOK);
        addIcon(CallControlState.PROCEEDING, Skin.AG_OFFHOOK);
        addIcon(CallControlState.REMOTEHOLD, Skin.AG_REMOTE_HOLD);
        addIcon(CallControlState.REMOTEINUSE, Skin.AG_INUSE);
        addIcon(CallControlState.RINGIN, Skin.AG_RINGIN);
        addIcon(CallControlState.RINGOUT, Skin.AG_OFFHOOK);
        addIcon(CallControlState.HOLDREVERTED, Skin.AG_HOLDREVERTED);
        addIcon(CallControlState.WHISPER, Skin.AG_WHISPER);
        // The ON and OFF custom-lamp states reuse the plain on and off icons. The default custom
        // lamp instead borrows RESOURCE_MLPP_HIGHEST, the same resource that FLASH_OVERRIDE uses
        // below.
        addIcon(DynamicFeature.STATE_ON, Skin.RESOURCE_ICON_RB_ON);
        addIcon(DynamicFeature.STATE_OFF, Skin.RESOURCE_ICON_RB_OFF);
        addIcon(DynamicFeature.STATE_ON_CUSTOM_LAMP, Skin.RESOURCE_ICON_RB_ON);
        addIcon(DynamicFeature.STATE_OFF_CUSTOM_LAMP, Skin.RESOURCE_ICON_RB_OFF);
        addIcon(DynamicFeature.STATE_DEFAULT_CUSTOM_LAMP, Skin.RESOURCE_MLPP_HIGHEST);
        addIcon(LocalFeature.STATE_SERVICES, Skin.RESOURCE_ICON_SERVICES);
        // Directed call park keys show an idle or a busy icon, depending on whether the parked
        // slot is idle or in use.
        addIcon(DirectedCallParkStates.IDLE, Skin.AG_BLF_DPARK_IDLE);
        addIcon(DirectedCallParkStates.IN_USE, Skin.AG_BLF_DPARK_BUSY);
        addIcon(ProgrammableLineKeyStates.PLK_GENERIC_NO_STATE, Skin.RESOURCE_PLK_GENERIC);
        addIcon(ProgrammableLineKeyStates.PLK_MOBILITY_NO_STATE, Skin.AG_PLK_MOBILITY);
        addIcon(ProgrammableLineKeyStates.PLK_HOLD_NO_STATE, Skin.RESOURCE_PLK_HOLD);
        addIcon(ProgrammableLineKeyStates.PLK_CONFERENCE_NO_STATE, Skin.RESOURCE_PLK_CONFERENCE);
        addIcon(ProgrammableLineKeyStates.PLK_TRANSFER_NO_STATE, Skin.RESOURCE_PLK_TRANSFER);
        // Precedence levels map in rising order: PRIORITY to LOW, OVERRIDE to MEDIUM, FLASH to
        // HIGH, FLASH_OVERRIDE to HIGHEST, and EXECUTIVE_OVERRIDE to EXECUTIVE_HIGHEST.
        addIcon(CallPrecedence.PRECEDENCE_PRIORITY_STATE, Skin.RESOURCE_MLPP_LOW);
        addIcon(CallPrecedence.PRECEDENCE_OVERRIDE_STATE, Skin.RESOURCE_MLPP_MEDIUM);
        addIcon(CallPrecedence.PRECEDENCE_FLASH_STATE, Skin.RESOURCE_MLPP_HIGH);
        addIcon(CallPrecedence.PRECEDENCE_FLASH_OVERRIDE_STATE, Skin.RESOURCE_MLPP_HIGHEST);
        addIcon(CallPrecedence.PRECEDENCE_EXECUTIVE_OVERRIDE_STATE, Skin.RESOURCE_MLPP_EXECUTIVE_HIGHEST);
    }

    /**
     * Removes icons by state key, so any key added in onInitialize without a matching line here
     * stays registered with the factory.
     */
    protected void onDispose() {
        removeIcon(MessageFeature.STATE_ACTIVE);
        removeIcon(CallControlState.CLAIMED);
        removeIcon(CallControlState.CONNECTED);
        removeIcon(CallControlState.DIALING);
        removeIcon(CallControlState.INACTIVE);
        removeIcon(CallControlState.LOCALHOLD);
        removeIcon(CallControlState.OFFHOOK);
        removeIcon(CallControlState.PROCEEDING);
        removeIcon(CallControlState.REMOTEHOLD);
        removeIcon(CallControlState.REMOTEINUSE);
        removeIcon(CallControlState.RINGIN);
        removeIcon(CallControlState.RINGOUT);
        removeIcon(CallControlState.HOLDREVERTED);
        removeIcon(CallControlState.WHISPER);
        removeIcon(DynamicFeature.STATE_ON);
        removeIcon(DynamicFeature.STATE_OFF);
        removeIcon(DynamicFeature.STATE_ON_CUSTOM_LAMP);
        removeIcon(DynamicFeature.STATE_OFF_CUSTOM_LAMP);
        removeIcon(DynamicFeature.STATE_DEFAULT_CUSTOM_LAMP);
        removeIcon(LocalFeature.STATE_SERVICES);
        removeIcon(LocalFeature.STATE_SETTINGS);
        removeIcon(LocalFeature.STATE_DIRECTORIES);
        removeIcon(LocalFeature.STATE_MESSAGES);
        removeIcon(LocalFeature.STATE_INFORMATION);
        removeIcon(DirectedCallParkStates.IDLE);
        removeIcon(DirectedCallParkStates.IN_USE);
        removeIcon(ProgrammableLineKeyStates.PLK_GENERIC_NO_STATE);
        removeIcon(ProgrammableLineKeyStates.PLK_MOBILITY_NO_STATE);
        removeIcon(ProgrammableLineKeyStates.PLK_HOLD_NO_STATE);
        removeIcon(ProgrammableLineKeyStates.PLK_CONFERENCE_NO_STATE);
        removeIcon(ProgrammableLineKeyStates.PLK_TRANSFER_NO_STATE);
        removeIcon(CallPrecedence.PRECEDENCE_PRIORITY_STATE);
        removeIcon(CallPrecedence.PRECEDENCE_OVERRIDE_STATE);
        removeIcon(CallPrecedence.PRECEDENCE_FLASH_STATE);
        removeIcon(CallPrecedence.PRECEDENCE_FLASH_OVERRIDE_STATE);
        removeIcon(CallPrecedence.PRECEDENCE_EXECUTIVE_OVERRIDE_STATE);
    }
}
