/*
 * Fills a mass operations toolbar from a MassOperationsToolbarBuilder. Each overflow operation is
 * turned into a MassOperationAction and added to the toolbar's ActionsBuilder, then the main
 * operation is set, and the builder's colors are applied last. Actions come from a static table
 * holding one cursor per operation. The builder's unread flag picks the cursor's second entry, and
 * the single-entry cursors wrap back to their only action. The combined mute/unmute operation is
 * resolved through PushFilterCallbacks, which either supply the current push filter or are told
 * that it is missing.
 */
package ru.pelraro.fragments.view.massoperations;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.my.mail.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.pelraro.fragments.mailbox.UiRole;
import ru.pelraro.mailbox.content.Configuration;
import ru.pelraro.mailbox.content.pushfilters.PushFilter;
import ru.pelraro.ui.MassOperationsToolBar;

public class MassOperationsBinder {

    /**
     * Shared by every binder, but entries are only read through copy(), so their positions stay at
     * 0. Only six operations have entries, so JUST_TEXT and MUTE_UNMUTE_NOTIFICATIONS must be
     * handled before any lookup.
     */
    private static final Map<Configuration.MassOperation, CyclicCursor<MassOperationAction>> actionsByOperation =
            new HashMap<Configuration.MassOperation, CyclicCursor<MassOperationAction>>();

    static {
        // EDIT is the only two-entry cursor: without unread the enter-edit action is chosen, and
        // with unread the cancel action that exits edit mode.
        actionsByOperation.put(Configuration.MassOperation.EDIT,
                CyclicCursor.of(
                        new MassOperationAction(UiRole.ENTER_EDIT_MODE, R.string.massive_operation_edit),
                        new MassOperationAction(UiRole.EXIT_EDIT_MODE, R.string.cancel)));
        actionsByOperation.put(Configuration.MassOperation.DELETE_ALL,
                CyclicCursor.of(new MassOperationAction(UiRole.DELETE_ALL, R.string.massive_operation_delete_all)));
        actionsByOperation.put(Configuration.MassOperation.SELECT_ALL,
                CyclicCursor.of(new MassOperationAction(UiRole.SELECT_ALL, R.string.massive_operation_select_all)));
        actionsByOperation.put(Configuration.MassOperation.MARK_ALL_READ,
                CyclicCursor.of(new MassOperationAction(UiRole.MARK_ALL_READ, R.string.massive_operation_mark_all_read)));
        actionsByOperation.put(Configuration.MassOperation.MUTE_NOTIFICATIONS,
                CyclicCursor.of(new MassOperationAction(UiRole.MUTE_NOTIFICATIONS, R.string.massive_operation_mute)));
        actionsByOperation.put(Configuration.MassOperation.UNMUTE_NOTIFICATIONS,
                CyclicCursor.of(new MassOperationAction(UiRole.UNMUTE_NOTIFICATIONS, R.string.massive_operation_unmute)));
    }

    private final Context context;
    private final PushFilterCallbacks callbacks;

    public MassOperationsBinder(@NonNull Context context,
                                @NonNull PushFilterCallbacks callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    public void bind(@NonNull MassOperationsToolBar toolBar,
                     @NonNull MassOperationsToolbarBuilder builder) {
        Configuration.MassOperationToolBarConfiguration configuration = builder.getToolBarConfig();
        MassOperationsToolBar.ActionsBuilder binding = toolBar.getActionsBuilder();
        // Overflow actions are added before the main action is set, in the order the configuration
        // lists them.
        bindOperations(binding, configuration.getOverflowOperations(), builder.isUnread());
        bindMainOperation(binding, configuration.getMainOperation(), builder.isUnread());
        toolBar.setColors(builder.getColors());
    }

    private void bindOperations(MassOperationsToolBar.ActionsBuilder binding, List<Configuration.MassOperation> operations, boolean isUnread) {
        for (Configuration.MassOperation operation : operations) {
            // The combined operation has no table entry, so it is replaced by a concrete mute or
            // unmute operation.
            if (isMuteUnmute(operation)) {
                bindPushFilterOperation(operation, isUnread, binding);
            } else {
                bindOperation(operation, isUnread, binding);
            }
        }
    }

    private boolean isMuteUnmute(Configuration.MassOperation operation) {
        return Configuration.MassOperation.MUTE_UNMUTE_NOTIFICATIONS == operation;
    }

    private void bindOperation(Configuration.MassOperation operation, boolean isUnread, MassOperationsToolBar.ActionsBuilder binding) {
        // copy() gives a cursor at position 0, so next() always yields the second entry (or the
        // only one, by wraparound) and current() yields the first, whatever earlier binds did.
        CyclicCursor<MassOperationAction> cursor = actionsByOperation.get(operation).copy();
        MassOperationAction action = isUnread ? cursor.next() : cursor.current();
        binding.addOverflowAction(action);
    }

    private void bindPushFilterOperation(Configuration.MassOperation operation, boolean isUnread, MassOperationsToolBar.ActionsBuilder binding) {
        if (Configuration.MassOperation.MUTE_UNMUTE_NOTIFICATIONS == operation) {
            PushFilter filter = callbacks.getPushFilter();
            if (filter != null) {
                // A true filter state selects MUTE_NOTIFICATIONS, and a false one selects
                // UNMUTE_NOTIFICATIONS.
                boolean muted = filter.getState();
                Configuration.MassOperation correctMassOperation = muted ?
                        Configuration.MassOperation.MUTE_NOTIFICATIONS : Configuration.MassOperation.UNMUTE_NOTIFICATIONS;
                bindOperation(correctMassOperation, isUnread, binding);
            } else {
                // When the filter is absent, no overflow action is added for this operation.
                callbacks.onPushFilterMissing();
            }
        }
    }

    private void bindMainOperation(MassOperationsToolBar.ActionsBuilder binding, Configuration.MassOperation mainOperation, boolean isUnread) {
        // JUST_TEXT shows the no-unread message as plain text instead of an action.
        if (mainOperation == Configuration.MassOperation.JUST_TEXT) {
            binding.setMainText(getString(R.string.massive_operation_no_unread));
        } else {
            CyclicCursor<MassOperationAction> cursor = actionsByOperation.get(mainOperation).copy();
            MassOperationAction action = isUnread ? cursor.next() : cursor.current();
            binding.setMainAction(action);
        }
    }

    private String getString(@StringRes int resId) {
        // Resolved through the application context, so the string comes from the application's
        // resources and not from those of the given context.
        return context.getApplicationContext().getResources().getString(resId);
    }

    /**
     * Supplies the push filter whose state decides between mute and unmute, and is called when no
     * filter exists.
     */
    public interface PushFilterCallbacks {

        PushFilter getPushFilter();

        void onPushFilterMissing();
    }


}
