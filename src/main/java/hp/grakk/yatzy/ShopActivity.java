/*
 * Lists shop items from GameItemsController and lets the player buy them with the chip balance
 * kept by SettingsManager. Each resume refreshes the balance and rebuilds the list. Tapping an
 * unbought item stores it and its price in fields and opens a confirm dialog, whose text
 * onPrepareDialog builds from those fields; a positive answer then runs doBuy. Message strings are
 * likewise put in fields before each showDialog so that onPrepareDialog can show them.
 */
package hp.grakk.yatzy;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import hp.grakk.yatzy.api.GameItem;
import hp.grakk.yatzy.api.GameItemsController;
import hp.grakk.yatzy.theme.ThemeManager;
import hp.grakk.yatzy.widget.DialogMessage;

import java.util.List;

public class ShopActivity extends AbstractActivity{

	/**
	 * Texts read by onPrepareDialog; each must be set before the matching showDialog call.
	 */
	String dialogErrorMsg="";
	String dialogSuccessMsg="";
	String dialogConfirmMessage="";
	/**
	 * Item chosen for purchase and its price at tap time; these are null and -1 until a row is
	 * tapped.
	 */
	private GameItem currentGameItem = null;
	private int currentPrice = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop);	
	}
	
	@Override
	public void onResume() {
		super.onResume();
		updateBalanceValue();		
		loadItems();
	}
	
	
	/**
	 * Builds a fresh adapter on each call, and doBuy relies on this to redraw rows after a
	 * purchase. With no items, an error dialog is shown and the list gets no adapter or click
	 * listener.
	 */
	private void loadItems(){
		showDialog(DIALOG_PROGRESS);
		final ListView gameItemList = (ListView)findViewById(R.id.gameitem_list);
		
		GameItemsController gameItemsController = GameItemsController.getInstance();
		List<GameItem> allItems =  gameItemsController.getGameItems();
		
		ArrayAdapter<GameItem> listAdapter = new ArrayAdapter<GameItem>(this, R.layout.shop_listitem, allItems){

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					
					View v = convertView;
					
					if (v == null) {
						LayoutInflater vi = ShopActivity.this.getLayoutInflater();
						v = vi.inflate(R.layout.shop_listitem, null);
					}
					
					GameItem gameItem = getItem(position);
					
					TextView nameView =(TextView) v.findViewById(R.id.item_name);
					nameView.setText(gameItem.getName());					
					
					TextView descView =(TextView) v.findViewById(R.id.item_description);
					descView.setText(gameItem.getDescription());
			
				    // The chip icon is reset on every bind because a recycled row may still show
				    // the check mark set for a bought item.
				    View chipImage = v.findViewById(R.id.item_price_image);
				    chipImage.setBackgroundResource(R.drawable.item_chip_small);	
				    
				   
		    		// Unbought rows show the price and the theme's normal background. Bought rows
		    		// clear the price, use the selected background and swap the chip icon for a
		    		// check.
		    		if(!gameItem.isPurchased()){
		    			String price = gameItem.getPrice()+"";
		    			TextView priceView = (TextView) v.findViewById(R.id.item_status);
		    			priceView.setText(price);	
		    			
		    			int listingItemRes = ThemeManager.getInstance().listingItem;
		    			v.setBackgroundResource(listingItemRes);
		    		} else {
		    			TextView statusView = (TextView) v.findViewById(R.id.item_status);
		    			statusView.setText("");
		    			
		    			int listingItemSelectedRes = ThemeManager.getInstance().listingItemSelected;
		    			v.setBackgroundResource(listingItemSelectedRes);
		    			
					    View itemPriceImage = v.findViewById(R.id.item_price_image);
					    itemPriceImage.setBackgroundResource(R.drawable.check);
		    		}
		    		
		    		ImageView imageView = (ImageView)v.findViewById(R.id.item_image);
		    		Drawable image = gameItem.getImage();
		    		imageView.setImageDrawable(image);
					
					return v;
				}
			};
		
		dismissDialogSafe(DIALOG_PROGRESS);	

		if (listAdapter.getCount() == 0){
			dialogErrorMsg = getString(R.string.no_game_items);
			showDialog(DIALOG_ERROR);
		} else {
			gameItemList.setAdapter(listAdapter);
		
			gameItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// A tap on a bought item only shows an error. Otherwise the item and its price
					// are kept for the confirm dialog and for doBuy.
					GameItem clickedItem = (GameItem)gameItemList.getItemAtPosition(position);				
					if (clickedItem.isPurchased()){
						// Already bought
						dialogErrorMsg = getString(R.string.already_bought);
						showDialog(DIALOG_ERROR);
					} else{						
						currentGameItem = clickedItem;	
						currentPrice = clickedItem.getPrice();
						
						showDialog(DIALOG_CONFIRM);
					}
				}
			});
		}
	}
	
	/**
	 * Called before each dialog is shown; it copies the field for that dialog id into the message.
	 * The confirm text formats the item name and the stored price, and it is left unchanged when
	 * no item has been chosen.
	 */
	protected void onPrepareDialog(int id, Dialog dialog) {				
		
		switch (id) {
			case DIALOG_SUCCESS:
				DialogMessage successDialog = (DialogMessage) dialog;
				successDialog.setDialogMessage(dialogSuccessMsg);
				break;
			case DIALOG_ERROR:
				DialogMessage errorDialog = (DialogMessage) dialog;
				errorDialog.setDialogMessage(dialogErrorMsg);
				break;
			case DIALOG_CONFIRM:
				DialogMessage confirmDialog = (DialogMessage) dialog;
				if (currentGameItem != null){
					String message =getString(R.string.payment_confirm_message,currentGameItem.getName(),currentPrice);
					confirmDialog.setDialogMessage(message);	
				}
				break;
		}
	}
	
	/**
	 * Only a positive answer to the confirm dialog buys the item, and every dialog then goes on to
	 * the base handling.
	 */
	public void onDialogClosed(DialogMessage dialog, int selection){
		if (dialog.getDialogId() == DIALOG_CONFIRM){
			// YES
			if (selection == RESULT_POSITIVE){
				doBuy();				
			}
		}
		super.onDialogClosed(dialog , selection);
	}
	
	/**
	 * Checks the price against the balance. With 150 chips and a price of 200, an error is shown
	 * and nothing changes. With 1000 chips, the balance becomes 800, the item is marked purchased
	 * and the list is rebuilt so its row shows as bought. Because the balance falls, saveBalance
	 * submits no chips score.
	 */
	private void doBuy(){
		if (currentGameItem != null){			
			final GameItem gameItem = currentGameItem;
			showDialog(DIALOG_PROGRESS);
			int price = gameItem.getPrice();
			int balance = SettingsManager.getInstance().getBalance();
			if (price > balance){
				dismissDialogSafe(DIALOG_PROGRESS);
				dialogErrorMsg = getString(R.string.text_payment_balance_too_low);
				showDialog(DIALOG_ERROR);
				return;
			} else {				
				dismissDialogSafe(DIALOG_PROGRESS);
				SettingsManager.getInstance().saveBalance(balance - price);							
				dialogSuccessMsg = getString(R.string.free_item_received);	
				sendShopAnalyticsEvent(gameItem.getName(), price);
				showDialog(DIALOG_SUCCESS);					
				updateBalanceValue();	
				GameItemsController.getInstance().setItemPurchased(gameItem, true);
				loadItems();
			}					
		}
	}
}
