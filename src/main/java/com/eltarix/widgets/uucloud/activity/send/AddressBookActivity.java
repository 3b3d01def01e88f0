/*
 * Lets the user pick recipients from the device contacts and, depending on an entry mode read from
 * the launching intent, either collects e-mail addresses (mode 100) or sends a share link by SMS
 * to phone numbers (modes 101 and 102). onCreate reads the intent extras, builds the views, and
 * then, for the SMS modes, checks for a SIM and requests the share text from the network. The
 * reply arrives in NetworkCallback and is kept in shareMessage for sendSms. Contacts are loaded
 * off the UI thread through SearchThread: queryContacts reads the contacts provider and
 * filterContacts searches allContacts in memory. Both post their results back with runOnUiThread,
 * and each tap on a row toggles its selection, enforces the selection cap and refreshes the counts
 * and the send button.
 */
package com.eltarix.widgets.uucloud.activity.send;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.BaseActivity;
import com.eltarix.widgets.uucloud.UCloudApplication;
import com.eltarix.widgets.uucloud.activity.send.data.Contact;
import com.eltarix.widgets.uucloud.activity.send.data.ContactAdapter;
import com.eltarix.widgets.uucloud.activity.send.data.IndexBar;
import com.eltarix.widgets.uucloud.activity.send.data.ItemClickListener;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.ErrorMessages;
import com.eltarix.widgets.uucloud.common.SearchBar;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddressBookActivity extends BaseActivity implements ItemClickListener
{
    /**
     * Cursor query projections
     */
    private static final String[] emailProjection =
    {
        ContactsContract.Contacts.DISPLAY_NAME,
        ContactsContract.CommonDataKinds.Email.DATA,
    };

    /**
     * Columns read in modes 101 and 102. In ContactsContract, Phone.NUMBER and Phone.DATA name the
     * same column, so queryContacts can look the number up as Phone.DATA.
     */
    private static final String[] phoneProjection =
    {
        ContactsContract.Contacts.DISPLAY_NAME,
        ContactsContract.CommonDataKinds.Phone.NUMBER,
    };
    
    private ListView listView;	
    ContactAdapter contactAdapter;
    private View buttonLayout;
    private Button cancelButton;
    private Button sendButton;
    SearchBar searchBar;
    LinearLayout emptyLayout;
    RelativeLayout contactListLayout;
    private TextView emptyText;
    	
    /**
     * Static, so one value is shared by every instance. readIntentExtras overwrites it, and an
     * intent without the extra gives 0, which takes the non-e-mail branches.
     */
    public static int entryMode = 100;
    private SearchThread loaderThread; 
    private ADataInfo shareFolder; 
    private String shareMessage;
    /**
     * Cap on selected contacts. Once 49 are selected, onItemClick refuses to select another but
     * still allows deselecting.
     */
    private final int maxSelectCount = 49;
    IndexBar indexBar;
    private Map<String, String> contactMap = new HashMap<String, String>();
    ArrayList<Contact> allContacts = new ArrayList<Contact>();
    /**
     * In mode 100 it starts as the list passed in the intent, or empty, and afterwards follows
     * each select and deselect made in onItemClick.
     */
    ArrayList<Contact> selectedContacts = null;
    
    @Override
    public boolean NetworkCallback(Object caller, ApiEndpoint command, BaseRes res)
    {
        switch (command) 
        {
            case PT_REQUEST_TV_ALBUM_SHARE_LINK:
            // Both share-link replies go through the same handling; returning false after hiding
            // the spinner leaves the base class out of these two commands.
            case PT_MAKE_SHARE_LINK: // Prepare Share
                handleResponse(res);
                showLoading(false);
                return false;
            default:
                return super.NetworkCallback(caller, command, res);
        }
    }
    
    private void handleResponse(BaseRes res)
    {
        // A result of 0 means success, and the share text comes from the "data" field. For any
        // other result, 9999 shows the server's own message and other codes are mapped to a local
        // error string.
        if (res.getResult() == 0)
        {
            shareMessage = res.getString("data");
        }
        else
        {
            DialogUtils.showMessageWithCallback(this, res.getResult() == 9999 ? res.getMessage()
                    : ErrorMessages.getErrorMessage(UCloudApplication.getAppContext(), res.getResult()),
                    new ErrorDialogListener(this));
        }
    }
    
    @Override
    public void onItemClick(int position, ImageView imgView)
    {
        Logger2.log(("m_imageAdapter.isSelected(nIndex) = " + contactAdapter.isSelected(position)));
    	// The cap is checked only when the tap would select a row, so deselecting always goes
    	// through.
    	if(!contactAdapter.isSelected(position))
    	{
    	    if (entryMode == 100)
    		{
    			// Mode 100 counts selectedContacts, which can already hold contacts from the
    			// intent. Example: with 49 passed in, the first tap on an unselected row shows the
    			// over-max message.
    			if (selectedContacts.size() >= maxSelectCount)
    			{
    				DialogUtils.showOkMessage(this, getString(R.string.ADDRESSBOOK_MAIL_PERSON_MAX_OVER_MSG));
    				return ;
    			}   	        
    		}
    	    else
    	    {
    	    	if (contactAdapter.getSelectedContacts().size() >= maxSelectCount)
    			{
    				DialogUtils.showOkMessage(this, getString(R.string.ADDRESSBOOK_MAX_OVER_MSG));
    				return ;
    			}
    	    }
    	}
        
        // The adapter's state is toggled first and then read back, so the image view and
        // selectedContacts both follow the new state.
        contactAdapter.setSelected(!contactAdapter.isSelected(position), position);
        imgView.setSelected(contactAdapter.isSelected(position));
        
        if (entryMode == 100)
        {
            if (contactAdapter.isSelected(position))
            {
                selectedContacts.add(contactAdapter.getContact(position));
            }
            else if(selectedContacts.contains(contactAdapter.getContact(position)))
            {
                // The contains check keeps remove from being called for a contact that never
                // entered the list.
                selectedContacts.remove(contactAdapter.getContact(position));
            }
            Logger2.log(("m_imageAdapter.isSelected(nIndex) = " + contactAdapter.isSelected(position)));
        }
        
        updateSendButton();
    }
    
    private void readIntentExtras()
    {
        if (getIntent() != null)
        {
            selectedContacts = (ArrayList<Contact>) (getIntent().getSerializableExtra(
                    "EXTRA_DATA_ADDRESS_LIST"));
            if (selectedContacts == null)
            {
            	selectedContacts = new ArrayList<Contact>();
            }
            shareFolder = (ADataInfo) getIntent().getSerializableExtra("EXTRA_DATA_SHARE_FOLDER");
            // entryMode is read here, before initViews and runEntryAction, because both branch on
            // it.
            entryMode = getIntent().getIntExtra("addressbookactivity.entrymode", 0);
        }
    }
    
    private void initViews()
    {
        listView = (ListView)findViewById(R.id.list_addressbook);
        searchBar = (SearchBar)findViewById(R.id.searchbar);
        // The activity is passed twice, and onItemClick on this class is the listener that rows
        // report taps to.
        contactAdapter = new ContactAdapter(this, this);
        listView.setAdapter(contactAdapter);

        buttonLayout = findViewById(R.id.ucloudsendmail_btn_lay);
        cancelButton = (Button) buttonLayout.findViewById(R.id.item_bottom_btn_cancel);
        sendButton = (Button) buttonLayout.findViewById(R.id.item_bottom_btn_send);
        emptyLayout = (LinearLayout)findViewById(R.id.lay_ll_empty);
        emptyText = (TextView)findViewById(R.id.txtnocontactnoti); 
        contactListLayout = (RelativeLayout)findViewById(R.id.lay_contactlist);
        indexBar=(IndexBar)findViewById(R.id.indexbar);
        indexBar.setListView(listView);
        
        cancelButton.setOnClickListener(new AddressBookCancelListener(this));
        // Only mode 100 relabels the send button as "send mail" and hides the no-contact text; the
        // other modes keep the layout defaults apart from the search button background.
        if (entryMode == 100)
        {
            sendButton.setText(R.string.BOTTOM_SEND_MAIL);
            emptyText.setVisibility(View.GONE);
        }
        
        sendButton.setOnClickListener(new AddressBookDoneListener(this));
        
        if (entryMode != 100)
        {
            searchBar.getSeachBtn().setBackgroundResource(R.drawable.selector_contact_plus_btn);
        }
        
        searchBar.setSearchListener(new AddressBookSearchListener(this));
        searchBar.getEditText().setHint(getString(R.string.SEARCH_EMAIL_HINT));
        
        // The first load asks for a sorted list with an empty keyword, so queryContacts reads
        // every row of the chosen kind.
        startLoading(true, "");
        updateSendButton();
    }

    private void runEntryAction()
    {
        // Mode 100 needs no setup here. Modes 101 and 102 send SMS, so without a SIM the screen
        // closes at once after a toast.
        if (entryMode == 101
                || entryMode == 102)
        {
            boolean isSimStateAbsent = ((TelephonyManager)getSystemService(AddressBookActivity.TELEPHONY_SERVICE)).getSimState() == TelephonyManager.SIM_STATE_ABSENT;
            if (isSimStateAbsent)
            {
                showToast(R.string.ADDRESSBOOK_SMS_NOT_AVAILABLE);
                finish();
            }
            else
            {
                if (entryMode == 101)
                {
                    showLoading(true);
                    // Both requests need shareFolder from the intent. Their replies come back
                    // through NetworkCallback, which fills shareMessage and hides the loading
                    // indicator.
                    m_netManager.makeShareLink(null, shareFolder.getId(), shareFolder.getName());
                }
                else if (entryMode == 102)
                {
                    showLoading(true);
                    m_netManager.requestTvAlbumShareLink(null, shareFolder.getId());
                }
            }
        }
    }
    
    private void updateSendButton()
    {
        // Page type 13 is set only while at least one contact is selected. The counts are
        // refreshed in both branches, so the send button is enabled exactly when the selection is
        // not empty.
        if (contactAdapter.getSelectedCount() > 0)
        {
            m_topBar.setPageType(13);
            m_topBar.setCounts(contactAdapter.getContactCount(),contactAdapter.getSelectedCount());
            sendButton.setEnabled(true);
        }
        else
        {
            m_topBar.setCounts(contactAdapter.getContactCount(),contactAdapter.getSelectedCount());
        	sendButton.setEnabled(false);
        }
    }
    
    /**
     * Runs on the loader thread and posts all UI work with runOnUiThread. Mode 100 reads e-mail
     * rows and every other mode reads phone rows, each sorted by display name. A contact with two
     * addresses yields two rows.
     */
    public void queryContacts(Object data)
    { 
        String strSearchword = (String)data;
        ArrayList<Contact> contacts=new  ArrayList<Contact>(); 
        Cursor cursor= null; 
        try 
        { 
            Uri uri = null;
            
            if (entryMode == 100)
            {
                uri = Email.CONTENT_URI;
            }
            else
            {
                uri = Phone.CONTENT_URI;
            }
              
            if (!TextUtils.isEmpty(strSearchword))
            {
                Logger2.log(("strSearchword:" + strSearchword));
                // The search word is passed as a selection argument, not inlined into the SQL
                if (entryMode == 100)
                {
                    // The keyword is wrapped in % for a substring match. Example: "kim" becomes
                    // "%kim%" and matches "Dakim Lee".
                    cursor = managedQuery(uri, emailProjection, String.format("%s LIKE ?",Phone.DISPLAY_NAME), new String[] { "%" + strSearchword + "%" }, Contacts.DISPLAY_NAME);
                }
                else
                {
                    cursor = managedQuery(uri, phoneProjection, String.format("%s LIKE ?",Phone.DISPLAY_NAME), new String[] { "%" + strSearchword + "%" }, Contacts.DISPLAY_NAME);
                }
            }
            else
            {
                if (entryMode == 100)
                {
                    cursor = managedQuery(uri, emailProjection, null, null, Contacts.DISPLAY_NAME);
                }
                else
                {
                    cursor = managedQuery(uri, phoneProjection, null, null, Contacts.DISPLAY_NAME);
                }
            }

            // A null or empty cursor posts ShowResultListRunnable and returns without posting a
            // contact list.
            if (null == cursor || cursor.getCount() == 0)
            {        
            	runOnUiThread(new ShowResultListRunnable(this));
                Logger2.log(("cursor == null || cursor.getCount() == 0"));
                return;
            } 
            Logger2.log(("AddressBook 1 :" + cursor.getCount()));
            if (cursor.moveToFirst()) 
            { 
            	runOnUiThread(new ShowEmptyStateRunnable(this));
                int contactIndex = cursor.getColumnIndex(Contacts.DISPLAY_NAME); 
                int contactId = -1; 
                if (entryMode == 100)
                {
                    contactId = cursor.getColumnIndex(Email.DATA); 
                }
                else
                {
                    // Phone.DATA is the same column as Phone.NUMBER in phoneProjection, so the
                    // index is found.
                    contactId = cursor.getColumnIndex(Phone.DATA);
                }
                
                String name = null; 
                String number = null; 
                do 
                { 
                    name = cursor.getString(contactIndex); 
                    number = cursor.getString(contactId); 
                    Logger2.log(("AddressBook 2: name:" + name + "/email:" + contactId));
                    
                    if (TextUtils.isEmpty(number))
                    {
                        // In a do-while, continue jumps to the moveToNext condition, so a row
                        // without an address is skipped and the loop still advances.
                        continue;
                    }
                    
                    Contact contact = new Contact(); 
                    contact.setName(name); 
                    contact.setNumber(number); 
                    contacts.add(contact); 
                } 
                while (cursor.moveToNext()); 
                // The whole list is posted once, after the last row. Any exception below is only
                // logged, so a failed query leaves the UI as it was.
                runOnUiThread(new AddContactsSortedTask(this, contacts));
            }  
        }  
        catch (Exception e) 
        { 
        	
            Logger2.log(("AddressBook 0 " + e));
        }      
    } 
    
    /**
     * interrupt only asks the running SearchThread to stop. Whether it stops before posting
     * results depends on SearchThread, and a new thread is started either way.
     */
    void startLoading(boolean isSortedListRequired, String filterKeyword)
    {
        if (loaderThread != null && loaderThread.isAlive())
        {
            loaderThread.interrupt();
        }

        loaderThread = new SearchThread(this, isSortedListRequired, filterKeyword);
        loaderThread.start();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
    /**
     * Send the sms
     * 
     * @param contacts
     */

    protected void sendSms(ArrayList<Contact> contacts)
    {
        String message = "";
        // Mode 101 puts the title hint above the share text. Mode 102 sends a leading newline plus
        // the share text, and any other mode sends an empty message.
        if (entryMode == 101)
        {
            String messageString = getString(R.string.MENU_SHARE_MAIL_TITLE_HINT);
            message = new StringBuilder(messageString).append("\n").append(shareMessage).toString();
        }
        else if (entryMode == 102)
        {
            message = new StringBuilder("").append("\n").append(shareMessage).toString();
        }
        Logger2.log(("strMessage = " + message));
        SmsManager smsManager = SmsManager.getDefault();
        // The message is split into SMS-sized parts once and the same parts go to every contact.
        // No sent or delivery intents are passed, so the toast reports the count of contacts it
        // was sent to, not confirmed deliveries.
        ArrayList<String> divideMessage = smsManager.divideMessage(message);

        for (Contact contact : contacts)
        {
            smsManager.sendMultipartTextMessage(contact.getNumber(), null, divideMessage, null, null);
        }
        showToast(String.format(getString(R.string.MENU_SHARE_MAIL_SUCCESS), contacts.size(), shareFolder.getName()));
    }

    public boolean isPhoneNumber(String phoneNumber)
    {
        boolean ret = false;
        // Needs the whole string to be three dash-separated digit groups. "02-123-4567" and
        // "010-1234-5678" match, while "01012345678" does not. A null argument makes matcher
        // throw.
        Pattern p = Pattern.compile("^\\d{2,3}-\\d{3,4}-\\d{4}$");
        Matcher m = p.matcher(phoneNumber);
        ret = m.matches();
        return ret;
    }
    
    @Override
    public void onBackPressed()
    {
        // Finishes directly instead of calling super, so the result is left unset.
        finish();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // setMainView installs the layout and top bar before initViews looks up views in it.
        setMainView(R.layout.activity_addressbook, 
                5, // Flag
                0,// Background
                getString(R.string.ADDRESSBOOK_TITLE),//Title
                false);
        readIntentExtras();
        initViews();
        // Runs last because it can finish the activity or show the loading indicator, and it reads
        // shareFolder set by readIntentExtras.
        runEntryAction();
    }
    
	/**
	 * Filters allContacts in memory instead of querying the provider again. The match is a
	 * case-sensitive substring test on name or number, and an empty keyword keeps every contact.
	 */
	public void filterContacts(Object data)
    { 
        String strSearchword = (String)data;
        ArrayList<Contact> contacts=new  ArrayList<Contact>(); 
        
        try 
        { 
            if (!TextUtils.isEmpty(strSearchword))
            {
                for (int i =0 ; i < allContacts.size() ; i++)
                {
                	// If a contact has a null name, or a null number when the name does not match,
                	// the call throws. The catch below then logs it and posts nothing.
                	if (allContacts.get(i).getName().contains(strSearchword.toString()) || allContacts.get(i).getNumber().contains(strSearchword.toString()))
                	{
                		contacts.add(allContacts.get(i));
                	}
                }
            }
            else
            {
            	contacts.addAll(allContacts);
            }
            
            if (contacts.size() == 0)
            {        
            	runOnUiThread(new ShowContactListRunnable(this));
                Logger2.log(("cursor == null || cursor.getCount() == 0"));
            } 
            else
            {
            	// The two posts run on the UI thread in the order they are posted, so the state
            	// change is applied before AddContactsTask hands over the filtered list.
            	runOnUiThread(new ShowEmptyResultRunnable(this));
            	runOnUiThread(new AddContactsTask(this, contacts));
            }
        }  
        catch (Exception e)
        { 
            Logger2.log(("AddressBook 0 " + e));
        }      
    } 
}
