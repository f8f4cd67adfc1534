/*
 * Lets a signed-in user choose a stake and an opponent, then starts a turn-based match through the
 * Play Games client. onCreate seeds the list with an Auto-pick row, and onConnected starts
 * loadPlayers while that row is the only entry. loadPlayers fills the list from three player
 * sources in turn: each result callback advances inviteMethod and calls loadPlayers again.
 * PlayerAdapter draws header and player rows and fetches icons in the background. Tapping a player
 * sets selectedOponent and refreshes the opponent header through loadOponentPlayer, and
 * onInviteOnMatch reads selectedOponent and the seek bar to build the match config.
 */
package hp.grakk.yatzy;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayerBuffer;
import com.google.android.gms.games.Players;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

import hp.grakk.yatzy.api.GameObject;
import hp.grakk.yatzy.theme.ThemeManager;
import hp.grakk.yatzy.widget.DialogMessage;
import hp.grakk.yatzy.widget.StyledSmallButton;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class OnlineCreateActivity extends AbstractActivity {
	/**
	 * Values of inviteMethod, in the order loadPlayers visits the sources; also stored in
	 * PlayerBean.loadedFrom, where they choose the fallback icon.
	 */
	private static int INVITE_METHOD_RECENT = 0;
	private static int INVITE_METHOD_CONNECTED = 1;
	private static int INVITE_METHOD_CIRCLES = 2;

	SeekBar betSeekBar;
	TextView betText;
	ArrayAdapter<PlayerBean> playerListAdapter;
	ListView playerListView;
	/**
	 * Stakes the seek bar can select; progress is used directly as an index here, so the bar max
	 * must stay below this length. Index 0 is the zero stake and is always allowed.
	 */
	int[] betValues = new int[]{0, 100, 500, 1000, 5000};

	/**
	 * Source loadPlayers will query next; once it passes INVITE_METHOD_CIRCLES the chain stops.
	 */
	private int inviteMethod = INVITE_METHOD_RECENT;
	/**
	 * Backs the adapter directly: the Auto-pick row first, then source headers and players
	 * appended by loadPlayers.
	 */
	List<PlayerBean> playerList = new ArrayList<PlayerBean>();
	List<PlayerBean> filteredPlayerList = new ArrayList<PlayerBean>();

	/**
	 * Player id of the chosen opponent; null means auto-match.
	 */
	String selectedOponent = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_multiplayer_create);

		addMobFox();

		playerListView = (ListView) findViewById(R.id.player_list);
		// The adapter shares playerList, so rows appear by adding to the list and then calling
		// notifyDataSetChanged.
		playerListAdapter = new PlayerAdapter(this, R.layout.online_multiplayer_player_item, playerList);
		playerListView.setAdapter(playerListAdapter);

		betSeekBar = (SeekBar) findViewById(R.id.bet_seek_bar);
		betText = (TextView) findViewById(R.id.text_bet);

		SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress is an index into betValues, e.g. progress 2 shows 500.
				int bet = betValues[betSeekBar.getProgress()];
				betText.setText(String.valueOf(bet));
			}
		};
		betSeekBar.setOnSeekBarChangeListener(listener);

		// Auto-match row with a null player id, which getView draws with the help icon; tapping it
		// sets selectedOponent back to null. onConnected treats a list holding only this row as
		// not yet loaded.
		playerList.add(new PlayerBean("", "", "Auto-pick", null, null));
		playerListAdapter.notifyDataSetChanged();

		// Both need sign-in; with no selection yet, loadOponentPlayer shows the Auto-pick header.
		loadCurrentPlayer();
		loadOponentPlayer(null);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DIALOG_ERROR:
			((DialogMessage) dialog).setDialogMessage(R.string.leaderboard_error);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		//check balance...
		int balance = SettingsManager.getInstance().getBalance();
		// Progress and max are reset, then max is raised to the highest index whose stake the
		// balance covers; betValues is ascending, so the last hit wins. With balance 700, max ends
		// at 2 (500).
		betSeekBar.setProgress(0);
		betSeekBar.setMax(0);
		for (int i = 1; i < betValues.length; i++) {
			if (balance >= betValues[i]) {
				betSeekBar.setMax(i);
			}
		}

		updateBalanceValue();

		//check previous game bet...
		int winTargetGameStake = betValues[0];
		if (GameObject.getCurrentGame() != null) {
			winTargetGameStake = GameObject.getCurrentGame().winTargetGameStake;
		}

		//find progress for bet value...
		for (int i = 1; i < betValues.length; i++) {
			if (betValues[i] == winTargetGameStake) {
				if (i > betSeekBar.getMax()) {
					betSeekBar.setProgress(0);
				} else {
					betSeekBar.setProgress(i);
				}
				break;
			}
		}

		// Match creation needs a signed-in client; onConnected updates the button again after
		// sign-in.
		findViewById(R.id.start_game).setEnabled(isSignedIn());
	}

	/**
	 * Shows the signed-in player's name at once and loads the icon from its URL on a background
	 * task; without sign-in it opens the sign-in dialog instead.
	 */
	private void loadCurrentPlayer() {
		if (!isSignedIn()) {
			showDialog(DIALOG_SIGN_IN);
		} else {
			Player player = Games.Players.getCurrentPlayer(GameApplication.getInstance().mGoogleApiClient);

			new AsyncTask<String, Void, Bitmap>() {
				protected Bitmap doInBackground(String... data) {
					Bitmap bmp = null;
					try {
						URL url = new URL(data[0]);
						URLConnection con = url.openConnection();
						con.setUseCaches(true);
						try (InputStream in = con.getInputStream()) {
							bmp = BitmapFactory.decodeStream(in);
						}
					} catch (Exception e) {
					}
					// Any network or decode failure leaves bmp null.
					return bmp;
				}

				protected void onPreExecute() {
				}

				protected void onPostExecute(Bitmap result) {
					// A null result keeps the image already in the layout.
					if (result != null) {
						((ImageView) findViewById(R.id.your_icon)).setImageBitmap(result);
					}
				};
			}.execute(player.getIconImageUrl());

			((TextView) findViewById(R.id.your_name)).setText(player.getDisplayName());
		}
	}

	/**
	 * Refreshes the opponent header from selectedOponent. playerBean is the tapped row, or null
	 * from onCreate; when given, the downloaded bitmap is cached on it so getView can reuse it.
	 */
	private void loadOponentPlayer(final PlayerBean playerBean) {
		if (!isSignedIn()) {
			showDialog(DIALOG_SIGN_IN);
		} else if (selectedOponent == null) {
			((TextView) findViewById(R.id.oponent_name)).setText("Auto-pick");
			((ImageView) findViewById(R.id.oponent_icon)).setImageResource(R.drawable.btn_help);
			// Redraws the rows so the selection highlight, which getView derives from
			// selectedOponent, moves to the Auto-pick row.
			playerListView.invalidate();
			playerListView.postInvalidate();
			playerListAdapter.notifyDataSetChanged();
		} else {
			// Looks up the chosen id asynchronously; the buffer is read inside the callback and
			// closed in finally.
			Games.Players.loadPlayer(GameApplication.getInstance().mGoogleApiClient, selectedOponent).setResultCallback(new ResultCallback<Players.LoadPlayersResult>() {
				@Override
				public void onResult(Players.LoadPlayersResult result) {
					PlayerBuffer pb = result.getPlayers();
					try {
						// get(0) throws when no player came back; the catch then falls back to the
						// tapped row's name and the default user icon.
						final Player player = pb.get(0);

						new AsyncTask<String, Void, Bitmap>() {
							protected Bitmap doInBackground(String... data) {
								Bitmap bmp = null;
								try {
									URL url = new URL(data[0]);
									URLConnection con = url.openConnection();
									con.setUseCaches(true);
									try (InputStream in = con.getInputStream()) {
										bmp = BitmapFactory.decodeStream(in);
									}
								} catch (Exception e) {
								}
								return bmp;
							}

							protected void onPreExecute() {
							}

							protected void onPostExecute(Bitmap result) {
								// Marks the bean loaded even when the download failed, so getView
								// does not fetch it again and shows its fallback icon instead.
								if (playerBean != null) {
									playerBean.setBitmapLoaded(true);
									playerBean.setBitmap(result);
								}

								if (result != null) {
									((ImageView) findViewById(R.id.oponent_icon)).setImageBitmap(result);
								} else {
									((ImageView) findViewById(R.id.oponent_icon)).setImageResource(R.drawable.btn_user);
								}

								playerListView.invalidate();
								playerListView.postInvalidate();
								playerListAdapter.notifyDataSetChanged();
							};
						}.execute(player.getIconImageUrl());

						((TextView) findViewById(R.id.oponent_name)).setText(player.getDisplayName());
					} catch (Exception e) {
						// With no tapped bean, the header is left as it was.
						if (playerBean != null) {
							((TextView) findViewById(R.id.oponent_name)).setText(playerBean.getName());

							((ImageView) findViewById(R.id.oponent_icon)).setImageResource(R.drawable.btn_user);
						}
					} finally {
						// Closed also when the lookup found no player.
						pb.close();
					}
				}
			});

			// Runs right after the request is sent, before its callback, so the list shows the new
			// selection without waiting for the lookup.
			playerListView.invalidate();
			playerListView.postInvalidate();
			playerListAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Loads one source per call, chained through the callback: recent (0), connected (1), circles
	 * (2). After the third callback inviteMethod is 3 and the next call does nothing. When not
	 * signed in, the chain stops at the current source and the sign-in dialog opens.
	 */
	public void loadPlayers() {
		if (inviteMethod <= INVITE_METHOD_CIRCLES) {
			ResultCallback<Players.LoadPlayersResult> observer = new ResultCallback<Players.LoadPlayersResult>() {
				@Override
				public void onResult(Players.LoadPlayersResult loadPlayersResult) {
					// One header row per source; PlayerBean equality compares only name, id and
					// textOnly, so a header with the same text is not added twice.
					PlayerBean title = null;
					boolean added = false;

					if (inviteMethod == INVITE_METHOD_RECENT) {
						title = new PlayerBean("Recently played:");
						if (!playerList.contains(title)) {
							playerList.add(title);
						}
					} else if (inviteMethod == INVITE_METHOD_CONNECTED) {
						title = new PlayerBean("Active players:");
						if (!playerList.contains(title)) {
							playerList.add(title);
						}
					} else if (inviteMethod == INVITE_METHOD_CIRCLES) {
						title = new PlayerBean("From your circles:");
						if (!playerList.contains(title)) {
							playerList.add(title);
						}
					}

					// Players already listed with the same name and id are skipped, so a player
					// returned by two sources keeps the first source's loadedFrom.
					for (int i = 0; i < loadPlayersResult.getPlayers().getCount(); i++) {
						Player player = loadPlayersResult.getPlayers().get(i);
						PlayerBean pb = new PlayerBean("", "", player.getDisplayName(), player.getIconImageUrl(), player.getPlayerId());
						pb.setLoadedFrom(inviteMethod);
						if (!playerList.contains(pb)) {
							playerList.add(pb);
							added = true;
						}
					}

					// A source that added no new players loses its header, e.g. no recent players
					// leaves no 'Recently played:' row.
					if (!added) {
						playerList.remove(title);
					}

					// The buffer is released before the next source is requested.
					loadPlayersResult.getPlayers().release();

					playerListAdapter.notifyDataSetChanged();
					// Advance and recurse to request the next source.
					inviteMethod++;
					loadPlayers();
				}
			};

			if (isSignedIn()) {
				// All three requests share one observer, which reads inviteMethod when the result
				// arrives, so the index must not change between request and callback.
				if (inviteMethod == INVITE_METHOD_RECENT) {
					Games.Players.loadRecentlyPlayedWithPlayers(GameApplication.getInstance().mGoogleApiClient, 25, false).setResultCallback(observer);
				} else if (inviteMethod == INVITE_METHOD_CONNECTED) {
					Games.Players.loadConnectedPlayers(GameApplication.getInstance().mGoogleApiClient, false).setResultCallback(observer);
				} else if (inviteMethod == INVITE_METHOD_CIRCLES) {
					Games.Players.loadInvitablePlayers(GameApplication.getInstance().mGoogleApiClient, 25, true).setResultCallback(observer);
				}
			} else {
				showDialog(DIALOG_SIGN_IN);
			}
		}

	}

	/**
	 * Binds PlayerBean rows to online_multiplayer_player_item, reusing a view handed back by the
	 * ListView when there is one.
	 */
	class PlayerAdapter extends ArrayAdapter<PlayerBean> {

		@SuppressWarnings("deprecation")
		public PlayerAdapter(Context context, int resource, int textViewResourceId, List<PlayerBean> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		public PlayerAdapter(Context context, int resource, List<PlayerBean> objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.online_multiplayer_player_item, null);
			}

			final PlayerBean playerBean = getItem(position);

			// Header rows hide the player container and show only text; player rows do the
			// reverse, since a recycled view may arrive in either state.
			if (playerBean.isTextOnly()) {
				view.findViewById(R.id.player_container).setVisibility(View.GONE);
				view.findViewById(R.id.player_text).setVisibility(View.VISIBLE);

				view.setBackgroundResource(R.drawable.transparent);
				view.findViewById(R.id.player_text).setBackgroundResource(R.drawable.transparent);
				((TextView) view.findViewById(R.id.player_text)).setText(playerBean.getName());
			} else {
				view.findViewById(R.id.player_container).setVisibility(View.VISIBLE);
				view.findViewById(R.id.player_text).setVisibility(View.GONE);
			}

			((TextView) view.findViewById(R.id.player_listitem_username)).setText(playerBean.getName());
			((TextView) view.findViewById(R.id.player_listitem_score)).setText(String.valueOf(playerBean.getScore()));

			StyledSmallButton inviteButton = (StyledSmallButton) view.findViewById(R.id.play_online);
			// The invite button carries the row's player id as its tag.
			inviteButton.setTag(playerBean.getPlayerId());
			inviteButton.updateTheme();

			final ImageView profilePic = ((ImageView) view.findViewById(R.id.player_listitem_icon));
			// Tagged with its bean, so a download finishing after the row was reused is not shown.
			profilePic.setTag(playerBean);
			// Row background marks the currently selected opponent.
			if (selectedOponent != playerBean.getPlayerId()) {
				view.findViewById(R.id.player_container).setBackgroundResource(ThemeManager.getInstance().listingItem);
			} else {
				view.findViewById(R.id.player_container).setBackgroundResource(ThemeManager.getInstance().listingItemSelected);
			}

			// Sets one list-wide click listener, replaced each time a player row is bound; the
			// handler itself ignores header rows.
			if (!playerBean.isTextOnly()) {
				playerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
						PlayerBean playerBean = (PlayerBean) playerListView.getItemAtPosition(position);
						if (!playerBean.isTextOnly()) {
							// A row with a null id (Auto-pick) clears the selection, so the match
							// becomes auto-match.
							selectedOponent = playerBean.getPlayerId();
							loadOponentPlayer(playerBean);
						}
					}
				});
			}

			// Downloads only for player rows with a non-empty URL, not yet loaded and not from
			// INVITE_METHOD_CIRCLES; every other row shows its cached bitmap or a fallback icon.
			if ((playerBean.getUrl() != null && !"".equals(playerBean.getUrl()) && !playerBean.isBitmapLoaded()) && playerBean.getLoadedFrom() != INVITE_METHOD_CIRCLES) {
				try {
					new AsyncTask<String, Void, Bitmap>() {
						protected Bitmap doInBackground(String... data) {
							Bitmap bmp = null;
							try {
								URL url = new URL(data[0]);
								URLConnection con = url.openConnection();
								con.setUseCaches(true);
								try (InputStream in = con.getInputStream()) {
									bmp = BitmapFactory.decodeStream(in);
								}
							} catch (Exception e) {
							}
							return bmp;
						}

						protected void onPreExecute() {
							// Placeholder while the download runs.
							profilePic.setImageResource(R.drawable.btn_user);
						}

						protected void onPostExecute(Bitmap result) {
							// The result is cached on the bean before the tag check, so even a row
							// reused for another bean keeps the download for this bean's next
							// binding.
							playerBean.setBitmapLoaded(true);
							playerBean.setBitmap(result);
							if (profilePic.getTag() != playerBean) {
								return;
							}
							if (result != null) {
								profilePic.setImageBitmap(result);
							} else {
								if (playerBean.getLoadedFrom() == INVITE_METHOD_CIRCLES) {
									profilePic.setImageResource(R.drawable.btn_circles);
								} else {
									profilePic.setImageResource(R.drawable.btn_user);
								}
							};
						};
					}.execute(playerBean.getUrl());
				} catch (Exception e) {
				}
			} else {
				// Fallbacks: the Auto-pick row (null id) gets the help icon, circles players their
				// own icon, and failed downloads the user icon.
				if (playerBean.getBitmap() != null) {
					profilePic.setImageBitmap(playerBean.getBitmap());
				} else {
					if (playerBean.getPlayerId() == null) {
						profilePic.setImageResource(R.drawable.btn_help);
					} else if (playerBean.getLoadedFrom() == INVITE_METHOD_CIRCLES) {
						profilePic.setImageResource(R.drawable.btn_circles);
					} else {
						profilePic.setImageResource(R.drawable.btn_user);
					}
				}
			}
			playerListAdapter.notifyDataSetChanged();

			return view;
		}

	}

	/**
	 * Row model for both header rows (textOnly, name only) and player rows.
	 */
	class PlayerBean {
		private String rank;
		private String score;
		private String name;
		private String url;
		private Bitmap bitmap;
		private boolean bitmapLoaded = false;
		private String playerId = "";
		private boolean textOnly = false;
		/**
		 * One of the INVITE_METHOD values; the default 0 is the same as recent.
		 */
		private int loadedFrom = 0;

		public PlayerBean(String name) {
			this.name = name;
			this.textOnly = true;
		}

		public PlayerBean(String rank, String score, String name, String url, String playerId) {
			this.rank = rank;
			this.score = score;
			this.name = name;
			this.url = url;
			this.playerId = playerId;
		}

		public String getRank() {
			return rank;
		}

		public void setRank(String rank) {
			this.rank = rank;
		}

		public String getScore() {
			return score;
		}

		public void setScore(String score) {
			this.score = score;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getPlayerId() {
			return playerId;
		}

		public void setPlayerId(String playerId) {
			this.playerId = playerId;
		}

		public boolean isTextOnly() {
			return textOnly;
		}

		public void setTextOnly(boolean textOnly) {
			this.textOnly = textOnly;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		public boolean isBitmapLoaded() {
			return bitmapLoaded;
		}

		public void setBitmapLoaded(boolean bitmapLoaded) {
			this.bitmapLoaded = bitmapLoaded;
		}

		public int getLoadedFrom() {
			return loadedFrom;
		}

		public void setLoadedFrom(int loadedFrom) {
			this.loadedFrom = loadedFrom;
		}

		/**
		 * Uses the same fields as equals (outer activity, name, playerId, textOnly), so list
		 * contains and remove match on these and ignore url, bitmap, rank and score.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + getOuterType().hashCode();
			result = prime * result + ((name == null) ? 0 : name.hashCode());
			result = prime * result + ((playerId != null) ? playerId.hashCode() : 0);
			result = prime * result + (textOnly ? 1231 : 1237);
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;
			if (obj == null) return false;
			if (getClass() != obj.getClass()) return false;
			PlayerBean other = (PlayerBean) obj;
			if (!getOuterType().equals(other.getOuterType())) return false;
			if (name == null) {
				if (other.name != null) return false;
			} else if (!name.equals(other.name)) return false;
			if (playerId == null) {
				if (other.playerId != null) return false;
			} else if (!playerId.equals(other.playerId)) return false;
			if (textOnly != other.textOnly) return false;
			return true;
		}

		/**
		 * Equality also requires both beans to belong to the same activity instance.
		 */
		private OnlineCreateActivity getOuterType() {
			return OnlineCreateActivity.this;
		}

	}

	public void onToggleInviteMethod(View v) {
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		super.onConnected(connectionHint);

		// A single entry means only the Auto-pick row exists, so players load once and a reconnect
		// after loading does not add them again.
		if (playerList.size() == 1) {
			loadPlayers();
		}

		findViewById(R.id.start_game).setEnabled(isSignedIn());
	}

	@Override
	public void onDialogClosed(DialogMessage dialog, int result) {
		//cancel create multiplayer dialog...
		if (result == RESULT_NEGATIVE) {
			// A negative answer in a dialog marks the activity result as cancelled before the base
			// class handles the close.
			setResult(RESULT_CANCELED);
		}
		super.onDialogClosed(dialog, result);
	}

	/**
	 * Stake for the current progress; 0 while the bar is at its start.
	 */
	private int getBet() {
		return betValues[betSeekBar.getProgress()];
	}

	@Override
	public void onInviteOnMatch(View v) {
		String playerId = selectedOponent;
		TurnBasedMatchConfig tbmc;

		// Auto-match asks for exactly one opponent, uses variant 1 and keeps the stake in
		// GameObject.MULTIPLAYER_BET. An invited match encodes the stake in the variant as bet +
		// 1, e.g. 500 gives variant 501, and clears MULTIPLAYER_BET.
		if (playerId == null) {
			Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(1, 1, 0);
			GameObject.MULTIPLAYER_BET = getBet();
			tbmc = TurnBasedMatchConfig.builder().setAutoMatchCriteria(autoMatchCriteria).setVariant(1).build();
		} else {
			Bundle autoMatchCriteria = null;
			GameObject.MULTIPLAYER_BET = null;
			tbmc = TurnBasedMatchConfig.builder().setAutoMatchCriteria(autoMatchCriteria).addInvitedPlayer(playerId).setVariant(getBet() + 1).build();
		}

		// Shown before the request is sent; the match result is handed to processInitiateResult.
		showDialog(DIALOG_PROGRESS);

		ResultCallback<TurnBasedMultiplayer.InitiateMatchResult> cb = new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>() {
			@Override
			public void onResult(TurnBasedMultiplayer.InitiateMatchResult result) {
				processInitiateResult(result);
			}
		};

		Games.TurnBasedMultiplayer.createMatch(GameApplication.getInstance().mGoogleApiClient, tbmc).setResultCallback(cb);
	}

}
