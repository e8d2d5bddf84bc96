/*
 * Computes, for a list of mail items, where each virtual folder's meta thread row goes.
 * locateMetaThreads copies the items and runs a command through the application's CommandArbiter.
 * The command reads the current profile's cached folders. For each virtual folder with cached mail
 * it reads the newest message and counts the leading items that are at least as new. The result
 * pairs the folder ids with those positions and the list size, wrapped in an OK or ERROR status.
 */
package ru.pelraro.mailbox.content;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import ru.pelraro.mailbox.arbiter.CommandArbiter;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandContext;
import ru.pelraro.mailbox.cmd.ObservableResult;
import ru.pelraro.mailbox.cmd.server.CommandStatus;

/**
 * Meta threads group the mail of the account's virtual folders into one row each in the inbox; a
 * row goes before the first inbox item older than its folder's newest mail.
 */
public class MetaThreadManager {

    private final DataManager mDataManager;

    public MetaThreadManager(DataManager dataManager) {
        mDataManager = dataManager;
    }

    public String[] getContentTypes() {
        return new String[]{MailBoxFolder.CONTENT_TYPE, MailMessage.CONTENT_TYPE};
    }

    public <T extends MailItem<?>> ObservableResult<Object> locateMetaThreads(List<T> items) {
        // The items are copied into a new list, so later changes to the caller's list do not reach
        // the running command.
        return new LocateMetaThreadsCommand(new ArrayList<MailItem<?>>(items))
                .execute(CommandArbiter.from(mDataManager.getApplicationContext()));
    }

    private class LocateMetaThreadsCommand extends Command<List<MailItem<?>>, Object> {

        LocateMetaThreadsCommand(List<MailItem<?>> items) {
            super(items);
        }

        @Override
        protected Object onExecute(CommandContext context) {
            List<MailItem<?>> items = getParams();
            List<Long> folderIds = new ArrayList<>();
            List<Long> positions = new ArrayList<>();
            try {
                MailboxProfile profile = mDataManager.getMailboxContext().getProfile();
                List<MailBoxFolder> folders = mDataManager.getFoldersLoader().getFromCache(profile).load().get();
                // A null folder list from the cache is read as empty, which gives an OK result
                // with no meta threads.
                for (MailBoxFolder folder : folders == null ? new ArrayList<MailBoxFolder>() : folders) {
                    if (!MailBoxFolder.isVirtual(folder.getId())) {
                        continue;
                    }
                    // limit(1) loads just the first cached message of the folder, which is taken
                    // as its newest.
                    List<MailMessage> newest = mDataManager.getMessagesLoader().getFromCache(folder.getId()).limit(1).load().get();
                    if (newest == null || newest.isEmpty()) {
                        continue;
                    }
                    int position = 0;
                    // Items dated 90, 80, 70 with newest mail at 80 stop at position 2, as equal
                    // dates count as newer; a date above 90 gives 0, one below 70 gives 3, the
                    // list's end.
                    while (position < items.size() && items.get(position).getDate() >= newest.get(0).getDate()) {
                        position++;
                    }
                    folderIds.add(folder.getId());
                    positions.add((long) position);
                }
            } catch (InterruptedException | ExecutionException e) {
                // An interrupted or failed cache load ends the whole command with an ERROR status,
                // and the positions found so far are dropped.
                return new CommandStatus.ERROR<>(e);
            }
            return new CommandStatus.OK<>(new MetaThreadsPosition(folderIds, positions, items.size()));
        }
    }
}
