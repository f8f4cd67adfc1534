/*
 * Shows up to 20 leaderboard scores around the signed-in player. Two toggle groups choose the
 * board (points or chips) and the time span. Every resume or toggle calls reloadScores, which
 * sends a request only when signed in and shows a progress dialog. When the result arrives, the
 * scores are copied into Score objects, bound to the list, and the dialog is dismissed. Each bound
 * row downloads its player icon in the background and highlights the signed-in player's own row.
 */
package hp.grakk.yatzy;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.Leaderboards;

import hp.grakk.yatzy.theme.ThemeManager;
import hp.grakk.yatzy.widget.DialogMessage;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class LeaderboardActivity extends AbstractActivity {
	/**
	 * String resource naming the board to load; the board toggles switch it between the points and
	 * chips boards.
	 */
	private int leaderboardId = R.string.leaderboard_single_game_highscore;
	// 0 = public collection
	private int leaderboardCollection = 0;
	// 0 = daily, 1 = weekly, 2 = all time
	private int leaderboardTime = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.leaderboard);

		addMobFox();
		
		// Marks the toggles that match the field defaults, the points board and the weekly span.
		findViewById(R.id.points).setSelected(true);
		findViewById(R.id.weekly).setSelected(true);
	}
	
	@Override
    protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DIALOG_ERROR: {
			((DialogMessage)dialog).setDialogMessage(R.string.leaderboard_error);
			break;
		}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Reloads on every resume, so coming back from another screen refreshes the list.
		reloadScores();
	}

	public void reloadScores() {
		// The callback copies each entry into plain strings before the score buffer is closed at
		// its end, so the adapter never reads from the closed buffer.
		ResultCallback<Leaderboards.LoadScoresResult> observer = new ResultCallback<Leaderboards.LoadScoresResult>() {
            @Override
            public void onResult(Leaderboards.LoadScoresResult loadScoresResult) {
                List<Score> scores = new ArrayList<Score>();
                for (int i = 0; i < loadScoresResult.getScores().getCount(); i++) {
                    LeaderboardScore s = loadScoresResult.getScores().get(i);
                    // Rank and raw score become unformatted text here; for example, rank 3 with
                    // raw score 254 becomes "3" and "254".
                    scores.add(new Score(String.valueOf(s.getRank()), String.valueOf(s.getRawScore()), s.getScoreHolderDisplayName(), s.getScoreHolderIconImageUrl(), s.getScoreHolder().getPlayerId()));
                }

                ListView list = (ListView)findViewById(R.id.leaderboard_list);
                ListAdapter adapter = new ArrayAdapter<Score>(LeaderboardActivity.this, R.layout.leaderboard_listitem, scores) {
                    @Override
                    public View getView(int position, View view, ViewGroup parent) {
                    	// Reuses the recycled row when the list passes one in, and inflates a new
                    	// row only otherwise.
                    	if (view == null) {
                    		view = getLayoutInflater().inflate(R.layout.leaderboard_listitem, null);
                    	}
                    	Score score = getItem(position);
                        ((TextView)view.findViewById(R.id.leaderboard_listitem_username)).setText(score.getName());
                        ((TextView)view.findViewById(R.id.leaderboard_listitem_rank)).setText(score.getRank());
                        ((TextView)view.findViewById(R.id.leaderboard_listitem_score)).setText(score.getScore());

                        final ImageView profilePic = (ImageView)view.findViewById(R.id.leaderboard_listitem_icon);
                        // One image download per bound row; the placeholder icon is shown first
                        // and stays if the download or decoding fails, since every exception
                        // yields a null bitmap. The icon is tagged with its score, so a download
                        // finishing after the row was reused for another score is not shown.
                        profilePic.setTag(score);
                        new AsyncTask<String, Void, Bitmap>() {
                            @Override
                            protected Bitmap doInBackground(String... params) {
                            	Bitmap result = null;
                                try {
                                	// Caching is allowed, so a row bound again may reuse an image
                                	// already fetched.
                                	URLConnection connection = new URL(params[0]).openConnection();
                                	connection.setUseCaches(true);
                                	// Try-with-resources closes the stream even when decoding
                                	// throws.
                                	try (InputStream in = connection.getInputStream()) {
                                		result = BitmapFactory.decodeStream(in);
                                	}
                                } catch (Exception e) {
                                }
                                return result;
                            }

                            @Override
                            protected void onPreExecute() {
                            	profilePic.setImageResource(R.drawable.btn_user);
                            }

                            @Override
                            protected void onPostExecute(Bitmap result) {
                                // The check compares references, so only the very same Score
                                // object counts, not an equal one.
                                if (profilePic.getTag() != score) {
                                	return;
                                }
                                if (result != null) {
                                	profilePic.setImageBitmap(result);
                                } else {
                                	profilePic.setImageResource(R.drawable.btn_user);
                                }
                            }
                        }.execute(score.getUrl());
                        
                        // Highlight the user himself
                        if (score.getPlayerId().equals(Games.Players.getCurrentPlayerId(GameApplication.getInstance().mGoogleApiClient))) {
                        	// The holder's id is compared with the signed-in account id. Every row
                        	// sets its background either way, because a reused row may still carry
                        	// the previous row's highlight.
                        	view.setBackgroundResource(ThemeManager.getInstance().listingItemSelected);
                        } else {
                        	view.setBackgroundResource(ThemeManager.getInstance().listingItem);
                        }
                        
                        return view;
                    }
                };
                list.setAdapter(adapter);
                // Safe to close here, since every entry was copied into a Score above.
                loadScoresResult.getScores().close();
                dismissDialogSafe(DIALOG_PROGRESS);
            }
        };

        // When signed out, nothing is requested, no progress dialog appears, and the list keeps
        // what it showed before.
        if (isSignedIn()) {
            // Requests at most 20 entries centred on the player, for the current board, time span
            // and collection.
            PendingResult<Leaderboards.LoadScoresResult> result = Games.Leaderboards.loadPlayerCenteredScores(GameApplication.getInstance().mGoogleApiClient, getString(leaderboardId), leaderboardTime, leaderboardCollection, 20);
            result.setResultCallback(observer);
            showDialog(DIALOG_PROGRESS);
        }
    }

	@Override
	public void onDialogClosed(DialogMessage dialog, int action) {
		// A negative answer marks the activity result as cancelled before the base class handles the
		// dialog.
		if (action == RESULT_NEGATIVE) {
			setResult(RESULT_CANCELED);
		}
		
		super.onDialogClosed(dialog, action);
	}
	
	public void onToggleLeaderboardTime(View view) {
		// Clears all three time buttons so only the tapped one stays selected.
		findViewById(R.id.all_time).setSelected(false);
		findViewById(R.id.weekly).setSelected(false);
		findViewById(R.id.daily).setSelected(false);
		
		view.setSelected(true);
		
		// Maps the tapped button to the time-span code in the field comment; for example, tapping
		// daily sets 0. Any other view falls back to weekly.
		switch (view.getId()) {
			case R.id.all_time: {
				leaderboardTime = 2;
				break;
			}
			case R.id.weekly: {
				leaderboardTime = 1;
				break;
			}
			case R.id.daily: {
				leaderboardTime = 0;
				break;
			}
			default : {
				leaderboardTime = 1;
				break;
			}
				
		}
		
		reloadScores();
	}
	
	public void onToggleLeaderboardId(View view) {
		// Only the tapped board button stays selected. Any view other than these two selects the
		// chips board, unlike the initial points board.
		findViewById(R.id.points).setSelected(false);
        findViewById(R.id.chips).setSelected(false);
		
		view.setSelected(true);
		
        switch (view.getId()) {
            case R.id.points: {
                leaderboardId = R.string.leaderboard_single_game_highscore;
                break;
            }
            case R.id.chips: {
                leaderboardId = R.string.leaderboard_max_chips_collected;
                break;
            }
            default : {
                leaderboardId = R.string.leaderboard_max_chips_collected;
                break;
            }
        }
		
		reloadScores();
	}
	
	@Override
    public void onGoogleLeaderboardClick(View view) {
		// Opens the full leaderboard screen for the selected board only when signed in; otherwise
		// the tap does nothing.
		if (isSignedIn()) {
			startActivityForResult(Games.Leaderboards.getLeaderboardIntent(GameApplication.getInstance().mGoogleApiClient, getString(leaderboardId)), 555);
		}
    }
	
	/**
	 * One leaderboard row as display strings, plus the holder's player id that row binding
	 * compares with the signed-in account.
	 */
	class Score {
		private String rank;
		private String score;
		private String name;
		private String url;
		/**
		 * The empty default is always replaced by the only constructor's argument.
		 */
		private String playerId = "";

		public Score(String rank, String score, String name, String url, String playerId) {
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
	}
}
