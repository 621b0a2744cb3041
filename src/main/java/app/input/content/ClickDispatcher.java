package app.input.content;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.raltatra.R;
import app.raltatra.app.App;
import app.raltatra.app.view.download.DownloadActivity;
import components.AppComponents;
import app.download.list.RemoveAllCallback;
import app.download.core.DownloadRepository;
import app.download.core.StartAllCoroutine;
import app.download.core.StopAllCoroutine;
import app.func.Supplier;
import sniff.SniffFragment;
import app.raltatra.ui.ActionFragment;
import app.raltatra.ui.HomeFragment;
import app.raltatra.ui.NavigationDrawerFragment;

import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigation.NavigationView;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

// One listener object for several callbacks; kind selects which owner and action a callback belongs to.
public final class ClickDispatcher implements CommitContentListener, Toolbar.OnMenuItemClickListener, NavigationBarView.OnItemSelectedListener, NavigationView.OnNavigationItemSelectedListener, OnDialogButtonClickListener {

    /**
     * kind picks the owner and action per callback: in onClick(), 0 to 2 run a Supplier and anything
     * else opens settings; in onNavigationItemSelected(), 2 means HomeFragment and anything else the
     * drawer; in
     * onMenuItemClick(), 1 means the download menu and anything else SniffFragment.
     */
    public final int kind;
    public final Object target;

    public ClickDispatcher ( int kind, Object target ) {
        this.kind = kind;
        this.target = target;
    }


    @Override
    public final boolean onClick ( final BaseDialog baseDialog, final View view ) {
        // Kinds 0, 1 and 2 act the same: run the Supplier if present, and report the click as
        // handled.
        switch ( this.kind ) {
            case 0: {
                Supplier supplier = ( Supplier ) target;
                if ( supplier != null ) {
                    supplier.invoke ();
                }
                return true;
            }
            case 1: {
                Supplier supplier = ( Supplier ) target;
                if ( supplier != null ) {
                    supplier.invoke ();
                }
                return true;
            }
            case 2: {
                Supplier supplier = ( Supplier ) target;
                if ( supplier != null ) {
                    supplier.invoke ();
                }
                return true;
            }
            default: {
                // Any kind other than 0 to 2 needs an ActionFragment as target, or this cast
                // throws.
                Fragment fragment = ( ActionFragment ) target;
                ComponentActivity activity = fragment.requireActivity ();
                // Opens the system settings page of this app
                Intent intent = new Intent ( "android.settings.APPLICATION_DETAILS_SETTINGS" );
                intent.setData ( Uri.fromParts ( "package", App.instance.getPackageName (), null ) );
                // The result comes back to the activity with request code 101.
                activity.startActivityForResult ( intent, 101 );
                return true;
            }
        }
    }

    @Override
    public final boolean commitInputContent ( InputContent inputContent, int flags, Bundle bundle ) {
        View view = ( View ) target;
        boolean handled = false;
        // The IME asks for read permission on the content URI
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && ( flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION ) != 0 ) {
            try {
                inputContent.info.requestPermission ();
            }
            catch ( Exception exception ) {
                Log.w ( "InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", exception );
                // If the permission grant fails, nothing is inserted and false lets the wrapped
                // connection try.
                return handled;
            }
            InputContentInfo platformInfo = ( InputContentInfo ) inputContent.info.getPlatformInfo ();
            // The extras are copied before the info key is added, so the caller's Bundle is left
            // unchanged.
            bundle = bundle == null ? new Bundle () : new Bundle ( bundle );
            bundle.putParcelable ( "androidx.core.view.extra.INPUT_CONTENT_INFO", platformInfo );
        }
        ClipData clipData = new ClipData ( inputContent.info.getDescription (), new ClipData.Item ( inputContent.info.getContentUri () ) );
        // The builder uses the platform one from API 31; both get the same clip, source value, link
        // URI and extras.
        ContentInfoCompat.Builder builder = new ContentInfoCompat.Builder ( clipData, ContentInfoCompat.SOURCE_INPUT_METHOD );
        builder.setLinkUri ( inputContent.info.getLinkUri () );
        builder.setExtras ( bundle );
        // A null result means the view consumed the whole payload
        handled = ViewCompat.performReceiveContent ( view, builder.build () ) == null;
        return handled;
    }

    @Override
    public final boolean onNavigationItemSelected ( MenuItem menuItem ) {
        // Item ids are the navigation indexes; the item is shown as selected in every case.
        switch ( this.kind ) {
            case 2: {
                HomeFragment homeFragment = ( HomeFragment ) target;
                // Selecting the current item again does nothing; the index is stored only after
                // navigating.
                if ( homeFragment.currentIndex != menuItem.getItemId () ) {
                    homeFragment.showTab ( menuItem.getItemId () );
                    homeFragment.currentIndex = menuItem.getItemId ();
                }
                return true;
            }
            default: {
                NavigationDrawerFragment navigationDrawerFragment = ( NavigationDrawerFragment ) target;
                navigationDrawerFragment.showItem ( menuItem.getItemId () );
                DrawerLayout drawerLayout = navigationDrawerFragment.drawerLayout;
                drawerLayout.closeDrawers ();
                return true;
            }
        }
    }

    @Override
    public final boolean onMenuItemClick ( MenuItem menuItem ) {
        switch ( this.kind ) {
            case 1: {
                int itemId = menuItem.getItemId ();
                if ( itemId != R.id.down_remove ) {
                    if ( itemId != R.id.down_start ) {
                        if ( itemId == R.id.down_stop ) {
                            // Start and stop of all downloads run as coroutines on the
                            // repository's scope, so the click returns at once.
                            DownloadRepository repository = AppComponents.getInstance ().getDownloadRepository ();
                            BuildersKt.launch ( repository.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StopAllCoroutine ( repository, null ) );
                        }
                    } else {
                        DownloadRepository repository = AppComponents.getInstance ().getDownloadRepository ();
                        BuildersKt.launch ( repository.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StartAllCoroutine ( repository, null ) );
                    }
                } else {
                    // Removing all tasks asks for confirmation first.
                    DownloadActivity.showConfirmDialog ( R.string.remove_all_task, RemoveAllCallback.INSTANCE );
                }
                // Reports handled for every item id, including ones with no action.
                return true;
            }
            default: {
                SniffFragment sniffFragment = ( SniffFragment ) target;
                // Opens the download list, then dismisses this fragment.
                if ( menuItem.getItemId () == R.id.sniff_download ) {
                    Intent intent = new Intent ( sniffFragment.requireActivity (), DownloadActivity.class );
                    sniffFragment.requireActivity ().startActivity ( intent );
                    // The sheet slides away only when it is set to dismiss with animation (it is
                    // not); otherwise it closes at once.
                    sniffFragment.dismiss ();
                }
                return true;
            }
        }
    }
}
