/*
 * Search variant of VirtualFolderController that uses ListType.search(). It wraps the search
 * adapter in a BannersAdapterWrapper with no end banners. It reports isFromSearchActivity as true,
 * so header info built from its messages is wrapped with that flag set.
 */
package ru.pelraro.mailbox.content.folders;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;

import ru.pelraro.fragments.adapter.BannersAdapterWrapper;
import ru.pelraro.fragments.adapter.SearchMessagesAdapter;
import ru.pelraro.fragments.mailbox.ControllerListener;
import ru.pelraro.fragments.mailbox.EditModeController;
import ru.pelraro.fragments.mailbox.ListType;
import ru.pelraro.fragments.mailbox.MailboxFragment;
import ru.pelraro.mailbox.MailboxSearch;
import ru.pelraro.mailbox.content.MailboxProfile;
import ru.pelraro.mailbox.content.MailItemsHolder;
import ru.pelraro.mailbox.content.MailMessage;

public class SearchController extends VirtualFolderController {

    public SearchController(MailboxFragment fragment,
                            SwipeRefreshLayout refreshLayout,
                            OnRefreshControllerCallback<MailItemsHolder<MailMessage>> controllerCallback, MailboxProfile profile, MailboxSearch search,
                            EditModeController controller,
                            ControllerListener controllerListener) {
        super(fragment, refreshLayout, controllerCallback, profile, ListType.search(), search, controller, controllerListener);
    }

    @Override
    protected BannersAdapterWrapper createBannersAdapterWrapper(SearchMessagesAdapter searchMessagesAdapter, Activity activity) {
        return new BannersAdapterWrapper(searchMessagesAdapter);
    }

    @Override
    protected boolean isFromSearchActivity() {
        return true;
    }
}
