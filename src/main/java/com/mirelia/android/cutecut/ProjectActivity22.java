/*
 * Manages the list of movie projects, each stored as a subdirectory of the projects directory: it
 * scans them into ProjectItem objects newest first and lets the user create, duplicate, delete,
 * import and export them, opening MainActivity for editing through startActivityForResult. A new
 * project goes through ConfigSettingsActivity first, and that result writes its properties file
 * before MainActivity opens. Import and export read or write a length-prefixed little-endian
 * archive on worker threads, which report to two main-thread Handlers through shared byte
 * counters. At each onCreate, in-app billing is set up to query the pro upgrade once, and the
 * helper is then disposed.
 */
package com.mirelia.android.cutecut;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.prirodor.lol.mysdk.utils.PriroDor;
import com.galrono.appleimovie.movieeditor.ActionMainTwo;
import com.galrono.appleimovie.movieeditor.ConfigSettingsActivity;
import com.galrono.appleimovie.movieeditor.ImportActivity;
import com.galrono.appleimovie.movieeditor.avenditor.ProjectManager;
import com.galrono.appleimovie.movieeditor.iaputils.IabHelper;
import com.galrono.appleimovie.movieeditor.iaputils.IabResult;
import com.galrono.appleimovie.movieeditor.iaputils.Inventory;
import com.galrono.appleimovie.movieeditor.iaputils.Purchase;
import com.galrono.appleimovie.movieeditor.iaputils.SkuDetails;
import com.utils.ModUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;


@SuppressLint("NewApi")
public class ProjectActivity22 extends CommonActicity {
	/**
	 * Request codes routed in onActivityResult: IMPORT_ARCHIVE_REQUEST returns the chosen archive
	 * path, MAIN_REQUEST returns from MainActivity, and SETTINGS_REQUEST returns from
	 * ConfigSettingsActivity after a new project is named.
	 */
	static final int IMPORT_ARCHIVE_REQUEST = 1;	// The request code
	public static final int MAIN_REQUEST = 2;	// The request code
	static final int SETTINGS_REQUEST = 3;	// The request code
	public static final String LOG_TAG = "CC-Project";

	public static ProjectActivity22 mProjectActivity;

	public static ProjectActivity22 getInstance(){
		if (mProjectActivity==null){
			mProjectActivity = new ProjectActivity22();
			return mProjectActivity;
		}
		return mProjectActivity;
	}

	/**
	 * Shows the builder's dialog with a drawable looked up by name through ModUtils as its window
	 * background. mutate() gives this dialog its own drawable state, so changes to it don't reach
	 * other users of the same resource.
	 */
	public void setThemeDialogExportiMove(Activity activity, AlertDialog.Builder m_Builder) {
		AlertDialog dialog = m_Builder.create();
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		Drawable d = ContextCompat.getDrawable(activity, ModUtils.getIdDrawable(activity,"background_dialog_custom"));
		d = d.mutate();
		dialog.getWindow().setBackgroundDrawable(d);
		dialog.show();
	}

	/**
	 * Works like setThemeDialogExportiMove but adds a centered, 25sp TextView in the given color
	 * as a custom title. Any exception while building or showing is printed and swallowed, so on
	 * failure the dialog simply does not appear.
	 */
	public void setThemeDialogExportiMoveWithTitle(Activity activity, AlertDialog.Builder m_Builder, String title) {
		try {
			AlertDialog dialog = m_Builder.create();
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			Drawable d = ContextCompat.getDrawable(activity, ModUtils.getIdDrawable(activity,"background_dialog_custom"));
			d = d.mutate();
			dialog.getWindow().setBackgroundDrawable(d);
			TextView tvTitle = new TextView(this);
			tvTitle.setText(title);
			tvTitle.setPadding(10, 10, 10, 10);
			tvTitle.setGravity(Gravity.CENTER);
			tvTitle.setTextColor(Color.parseColor("#80cbc4"));
			tvTitle.setTextSize(25);
			dialog.setCustomTitle(tvTitle);
			dialog.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Bundle keys written in onSaveInstanceState and read back in onCreate.
	 */
	private static final String STATE_PROJECTS = "State_Projects";
	private static final String STATE_EDITING = "State_Editing";
	private static final String STATE_OPENING_PROJNAME = "State_Opening_ProjName";
	public SVProgressHUD progressHUD;
	
	private ProjectPullDownListView listView;
	private ProjectItemListAdapter listAdapter;
	/**
	 * Projects shown in the list, newest first. _loadProjects replaces it with a new list, and
	 * create, duplicate and import each insert at index 0; listAdapter.refresh is called after
	 * every change so the adapter sees it.
	 */
	public ArrayList<ProjectItem> projects;
	/**
	 * Count of scanned projects that lack an example.dat marker. Only _loadProjects sets it, and
	 * _requestForComment reads it.
	 */
	private int ownProjectCount;
	/**
	 * Name of the project just created in onAddClicked. The SETTINGS_REQUEST result writes its
	 * properties file and opens it, and it is saved in instance state so that still works if the
	 * activity is recreated while ConfigSettingsActivity is showing.
	 */
	private String openingProjectName;
	/**
	 * True while a MainActivity launch is pending or has just started; list taps, edit, info and
	 * add do nothing while it is set.
	 */
	public boolean openingProject;
	private boolean goingToOpenProject;
	private View addButton;
	private View importButton;
	private View editButton;
	private View doneButton;
    private View infoButton;
    /**
     * Name the user typed when creating a project failed, so the reopened dialog is prefilled with
     * it instead of a fresh default; emptied on success or cancel. backupCopyProjectName plays the
     * same role for duplication.
     */
    private String backupNewProjectName;
    public String backupCopyProjectName;

    /**
     * Created in onCreate and set to null after the inventory query finishes or in onDestroy; the
     * billing callbacks check for null so they do nothing after disposal.
     */
    public IabHelper iabHelper = null;
    /**
     * Stores the pro upgrade price when details for its SKU came back, then records the pro flag;
     * a failed query returns early and leaves the stored flag untouched.
     */
    public IabHelper.QueryInventoryFinishedListener iabGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(LOG_TAG, "Iab Query inventory finished.");

            if (iabHelper == null) return;

            if (result.isFailure()) {
                Log.e(LOG_TAG, "Iab Failed to query inventory: " + result);
                return;
            }

            Log.d(LOG_TAG, "Iab Query inventory was successful.");

            SkuDetails proSkuDetails = inventory.getSkuDetails("com.mirelia.android.cutecut.pro_upgrade");
            if (proSkuDetails != null) {
                String proPriceString = proSkuDetails.getPrice();
                Log.d(LOG_TAG, "Iab pro upgrade price: " + proPriceString);
                Util.setProUpgradePrice(proPriceString);
            }

            Purchase proPurchase = inventory.getPurchase("com.mirelia.android.cutecut.pro_upgrade");
            // Counts as pro only when a purchase exists whose SKU matches and whose developer
            // payload equals Util.getGooglePlayPayload(); otherwise false is stored.
            boolean isProUser = proPurchase != null &&
                    proPurchase.getSku().equals("com.mirelia.android.cutecut.pro_upgrade") &&
                    proPurchase.getDeveloperPayload().equals(Util.getGooglePlayPayload());
            Util.setProPurchased(ProjectActivity22.this, isProUser);
            Log.d(LOG_TAG, isProUser ? "Iab Pro user" : "Iab Free user");

            // The helper is needed only for this one query, so it is disposed here, and onDestroy
            // then finds null and skips disposal.
            if (iabHelper != null) {
                iabHelper.disposeWhenFinished();
                iabHelper = null;
            }
        }
    };


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.galrono.appleimovie.movieeditor.ModUtils.getIdLayout(this,"activity_two_main"));
		ActionMainTwo.actionIntentMyProject(this);
		boolean editing = false;
		// On a fresh start the disk is scanned, and bundled examples are copied in the background
		// if nothing is found. After recreation the list, editing flag and pending project name
		// come from the Bundle instead, so ownProjectCount stays 0 unless a later reload runs.
		if (savedInstanceState == null) {
			_loadProjects();
			if (projects.size() <= 0) {
				_copyExampleProjects();
			}
		}
		else {
			projects = savedInstanceState.getParcelableArrayList(STATE_PROJECTS);
			editing = savedInstanceState.getBoolean(STATE_EDITING);
			openingProjectName = savedInstanceState.getString(STATE_OPENING_PROJNAME);
		}

		listAdapter = new ProjectItemListAdapter(this, projects, 0, editing);
		listAdapter.setOnOperationListener(projectItemOperationListener);
		listView = (ProjectPullDownListView) findViewById(R.id.project_listview_id);
		listView.setAdapter(listAdapter);
		if (editing) {
			_toggleEditingState();
		}

        // Billing setup is asynchronous: its callback queries inventory for the pro SKU, and
        // iabGotInventoryListener handles the result. If another async billing operation is
        // running, the query is skipped and only logged.
        iabHelper = new IabHelper(this, Util.getGooglePlayProductPublicKey());
        iabHelper.enableDebugLogging(true);
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(LOG_TAG, "Iab Setup finished.");

                if (!result.isSuccess()) {
                    Log.e(LOG_TAG, "Problem setting up in-app billing: " + result);
                    return;
                }

                if (iabHelper == null) return;

                Log.d(LOG_TAG, "Iab Setup successful. Querying inventory.");
                try {
                    ArrayList<String> skus = new ArrayList<String>();
                    skus.add("com.mirelia.android.cutecut.pro_upgrade");

                    iabHelper.queryInventoryAsync(true, skus, null, iabGotInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    Log.e(LOG_TAG, "Error querying inventory. Another async operation in progress.");
                }
            }
        });

        // One second after creation, shows the review prompt, runs the update check and warns when
        // the always-finish-activities developer option is on; each of these has its own guards.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                _requestForComment();
				_checkUpdate();
				boolean alwaysFinishActivitiesEnabled = Util.isAlwaysFinishActivitiesOptionEnabled(ProjectActivity22.this);
				if (alwaysFinishActivitiesEnabled) {
					 Log.d(LOG_TAG, "Always finish activities option is enabled");
					 _showDeveloperOptionsScreen();
					
				}
            }
        }, 1000);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Saves exactly what onCreate restores; listAdapter is set in onCreate, so it exists by
		// the time this runs.
		outState.putParcelableArrayList(STATE_PROJECTS, projects);
		outState.putBoolean(STATE_EDITING, listAdapter.isEditing());
		outState.putString(STATE_OPENING_PROJNAME, openingProjectName);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Billing results are consumed first. Others are routed by request code, and super is
        // called at the end except when billing handled the result or writing the properties file
        // failed.
        if (iabHelper != null && iabHelper.handleActivityResult(requestCode, resultCode, data))
            return;

		if (requestCode == IMPORT_ARCHIVE_REQUEST) {
			if (resultCode == RESULT_OK) {
				String archiveFile = data.getStringExtra("EXTRA_ARCHIVE_FILE");
				_importArchive(archiveFile);
			}
		}
		else if (requestCode == MAIN_REQUEST) {
			boolean projectListRearranged = false;
			boolean projectReloaded = false;
			if (resultCode == RESULT_OK) {
				// When MainActivity reports a modification, the list is rescanned and the first
				// project's name before and after is compared, so projectListRearranged is true
				// when a different project sorts first after the rescan.
				boolean modified = data.getBooleanExtra("EXTRA_PROJECT_MODIFIED", false);
				if (modified) {
					String nameOfFirstProjectBeforeReload = "";
					String nameOfFirstProjectAfterReload = "";
					if (projects != null && !projects.isEmpty()) {
						nameOfFirstProjectBeforeReload = projects.get(0).getName();
					}
					_loadProjects();
					if (projects != null && !projects.isEmpty()) {
						nameOfFirstProjectAfterReload = projects.get(0).getName();
					}
					if (!nameOfFirstProjectBeforeReload.equals(nameOfFirstProjectAfterReload)) {
						projectListRearranged = true;
					}
				}
				// A reload request reopens MainActivity on that project after one second with no
				// transition. openingProject stays true until then, so list taps can't start a
				// second editor, and the codec error check below is skipped.
				final String reloadProjectName = data.getStringExtra("EXTRA_RELOAD_PROJECT_NAME");
				if (reloadProjectName != null) {
                    openingProject = true;
					projectReloaded = true;
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(ProjectActivity22.this, MainActivity.class);
							intent.putExtra("PROJECT_NAME", reloadProjectName);
							startActivityForResult(intent, MAIN_REQUEST);
							overridePendingTransition(0, 0);
							openingProject = false;
						}
					}, 1000);
				}
			}
            listAdapter.refresh(projects, 0);

            // After 1.5 s, reads the static MainActivity.HARDWARE_CODEC_ERROR_OCCURS flag and
            // reports it as a short text message.
            if (!projectReloaded) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (MainActivity.HARDWARE_CODEC_ERROR_OCCURS) {
                            Util.showTextMessage(ProjectActivity22.this, "Hardware codec error occurs");
                        }
                    }
                }, 1500);
            }
		}		
		
		if (requestCode == SETTINGS_REQUEST) {
			if (resultCode == RESULT_OK) {
				// These fallbacks match the extras onAddClicked sends, so a missing extra yields
				// the same settings.
				int resolution = data.getIntExtra("resolution", 1);
				boolean landscape = data.getBooleanExtra("landscape", true);
				boolean fixCoverImage = data.getBooleanExtra("fix_cover_image", false);
				float frameRate = data.getFloatExtra("frame_rate", 30.0f);
				int backgroundColor = data.getIntExtra("background_color", Color.BLACK);
				boolean hwAcceleration = data.getBooleanExtra("hw", true);

				String projFile = ProjectManager.propertiesFileFromName(this, openingProjectName);
				try {
					FileOutputStream fileOutputStream = new FileOutputStream(projFile);
					// Writes the settings as attributes of a single Properties element. Booleans
					// become 1 or 0, landscape becomes direction, and the color is written as
					// lowercase hex of the whole ARGB int, e.g. Color.BLACK (0xFF000000) becomes
					// #ff000000.
					String fileContent = String.format("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<Properties \n\tresolution=\"%s\" \n\tdirection=\"%s\" \n\tframeRate=\"%s\" \n\tfixCoverImage=\"%s\" \n\tbackgroundColor=\"#%s\" \n\thw=\"%s\" />",
							Integer.toString(resolution),
							Integer.toString(landscape?1:0),
							Float.toString(frameRate),
							Integer.toString(fixCoverImage?1:0),
							Integer.toHexString(backgroundColor),
							Integer.toString(hwAcceleration?1:0)
							);
					fileOutputStream.write(fileContent.getBytes());
					fileOutputStream.close();
				}
				catch (Exception e) {
					Log.d(LOG_TAG, "Create movie file exception: " + e.getMessage());
					// On a write failure, the message lists the exception, the project name and
					// the file path, and MainActivity is not opened.
					String message = getString(R.string.project_create_file_failed_error_text) + "\n" + e.getMessage() + "\n" + openingProjectName + "\n" + projFile;
					Util.showAlertMessage(this, "Error Occurs", message);
					return;
				}

                goingToOpenProject = true;
                Handler handler = new Handler();
                // After 200 ms, opens MainActivity on the new project with a slide transition; its
                // result later arrives as MAIN_REQUEST.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(ProjectActivity22.this, MainActivity.class);
                        intent.putExtra("PROJECT_NAME", openingProjectName);
                        startActivityForResult(intent, MAIN_REQUEST);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }, 200);
			}			
		}		

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Hands this activity to the shared TipManager; onPause hides any tip and clears that
		// context again.
		TipManager.sharedTipManager().setContext(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		TipManager.sharedTipManager().hideTip();
		TipManager.sharedTipManager().setContext(null);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disposes billing if the inventory query never finished; nulling the field makes any
        // pending callback return early.
        if (iabHelper != null) {
            iabHelper.disposeWhenFinished();
            iabHelper = null;
        }
    }

    /**
     * Uses startActivity, not startActivityForResult, so returning from these screens never
     * reaches onActivityResult; MainActivity gets no PROJECT_NAME extra here.
     */
    public void startMain(View view){
		startActivity(new Intent(this, MainActivity.class));
	}

	public void startMyProject(View view){
		startActivity(new Intent(this, ProjectActivity22.class));
	}

	public void loadAdsButton(View view){
		PriroDor.loadAndshow(this, "las_play_ads");
	}
	// Panel actions
	public void onEditClicked(View view) {
		// Toggles list editing unless a project is opening; onDoneClicked toggles without that
		// guard.
		if (!openingProject) {
			listAdapter.toggleEditing();
			_toggleEditingState();			
			
			TipManager.sharedTipManager().hideTip();
		}
	}
	
	public void onInfoClicked(View view) {
		if (!openingProject) {
            // Opening help permanently dismisses the HelpDocTip tip.
            TipManager.sharedTipManager().hideTipPermanently("HelpDocTip");

			Intent intent = new Intent(this, InfoActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_bottom, R.anim.stay);
		}
	}
	
	public void onDoneClicked(View view) {
		listAdapter.toggleEditing();
		_toggleEditingState();
	}
	
	/**
	 * Asks for a name, prefilled with the name that failed last time or else the first free
	 * default. Create makes the directory, writes minimal project and properties files, puts the
	 * item at the top and then collects settings in ConfigSettingsActivity, whose result is
	 * handled under SETTINGS_REQUEST.
	 */
	public void onAddClicked(View view) {
		if (!openingProject) {
            TipManager.sharedTipManager().hideTipPermanently("AddNewMovieTip");

			String defaultName = backupNewProjectName;
			if (defaultName == null || defaultName.length() <= 0)
				defaultName = _nextNewProjectName();

			final EditText editText = new EditText(this);
			editText.setText(defaultName);

			AlertDialog.Builder m_Builder = new AlertDialog.Builder(this);
			m_Builder.setTitle(R.string.project_new_movie_dialog_title);
			m_Builder.setView(editText);

			m_Builder.setPositiveButton(R.string.project_new_movie_dialog_create_text,
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					final String projName = editText.getText().toString();
					File projPath = new File(ProjectManager.projectsDirectory(ProjectActivity22.this), projName);
					// Rejects a name whose directory exists or can't be created; an empty name
					// resolves to the projects directory itself, which exists, so it is rejected
					// too. The typed name is kept, and the dialog reopens 500 ms after OK,
					// prefilled with it.
					if (projPath.exists() || !projPath.mkdir()) {
						backupNewProjectName = projName;

						AlertDialog.Builder m_Builder = new AlertDialog.Builder(ProjectActivity22.this);
						m_Builder.setTitle(R.string.project_wrong_name_error_title);
						m_Builder.setMessage(R.string.project_movie_already_exists_error_text);
						m_Builder.setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										onAddClicked(null);
									}
								}, 500);
							}
						});
						m_Builder.show();
						return;
					}
					
					// Both files get only an XML declaration; the properties file is filled in
					// once the SETTINGS_REQUEST result arrives.
					String projFile = ProjectManager.projectFileFromName(ProjectActivity22.this, projName);
					try {
						FileOutputStream fileOutputStream = new FileOutputStream(projFile);
						String fileContent = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
						fileOutputStream.write(fileContent.getBytes());
						fileOutputStream.close();
						
						String propertiesFile = ProjectManager.propertiesFileFromName(ProjectActivity22.this, projName);
						fileOutputStream = new FileOutputStream(propertiesFile);
						fileContent = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
						fileOutputStream.write(fileContent.getBytes());
						fileOutputStream.close();
					}
					catch (Exception e) {
						Log.d(LOG_TAG, "Create movie file exception: " + e.getMessage());
						String propertiesFile = ProjectManager.propertiesFileFromName(ProjectActivity22.this, projName);
						String message = getString(R.string.project_create_file_failed_error_text) + "\n" + e.getMessage() + "\n" + projName + "\n" + projPath + "\n" + projFile + "\n" + propertiesFile;
						Util.showAlertMessage(ProjectActivity22.this, "Error Occurs", message);
						return;
					}
					
					backupNewProjectName = "";
					openingProjectName = projName;					
					final String shotFile = projPath.getAbsolutePath() + "/shot.jpg";
					// The current time makes the new item sort first in the list.
					ProjectItem projItem = new ProjectItem(projName, System.currentTimeMillis(), shotFile);
					projects.add(0, projItem);
					listAdapter.refresh(projects, 0);
					
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(ProjectActivity22.this, ConfigSettingsActivity.class);
							intent.putExtra("resolution", 1);
							intent.putExtra("landscape", true);
							intent.putExtra("fix_cover_image", false);
							intent.putExtra("frame_rate", 30.0f);
							intent.putExtra("background_color", Color.BLACK);
							intent.putExtra("hw", true);
							startActivityForResult(intent, SETTINGS_REQUEST);
							overridePendingTransition(R.anim.slide_in_bottom, R.anim.stay);
						}
					}, 50);
				}
			});
			m_Builder.setNegativeButton(R.string.cancel_text, 
					new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					backupNewProjectName = "";
				}
			});
			// Shown through setThemeDialogExportiMoveWithTitle, with the themed background and a
			// custom title view, instead of m_Builder.show().
			setThemeDialogExportiMoveWithTitle(this,m_Builder,getString(R.string.project_new_movie_dialog_title));
		}
	}
	
	public void onImportClicked(View view) {
		// ImportActivity returns the chosen archive path as EXTRA_ARCHIVE_FILE, which
		// onActivityResult passes to _importArchive.
		Intent intent = new Intent(this, ImportActivity.class);
		startActivityForResult(intent, IMPORT_ARCHIVE_REQUEST);
		overridePendingTransition(R.anim.slide_in_bottom, R.anim.stay);
	}
	
	// Internal private methods
	private final ProjectItemListAdapter.OnOperationListener projectItemOperationListener = new ProjectItemListAdapter.OnOperationListener() {
		@Override
		public void onClicked(ProjectItem projectItem, int position) {
			// Ignored while editing or while a launch is pending. After MainActivity starts, taps
			// stay blocked for 200 ms, so a quick second tap can't start it twice.
			if (listAdapter.isEditing() || openingProject) return;
			
			Intent intent = new Intent(ProjectActivity22.this, MainActivity.class);
            intent.putExtra("PROJECT_NAME", projectItem.getName());
            startActivityForResult(intent, MAIN_REQUEST);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			openingProject = true;
			Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
					openingProject = false;
                }
            }, 200);
		}
		
		@Override
		public void onDelete(ProjectItem projectItem, final int position) {
			final String name = projectItem.getName();
			AlertDialog.Builder m_Builder = new AlertDialog.Builder(ProjectActivity22.this);
			m_Builder.setTitle(R.string.project_delete_movie_dialog_title);
			String formatString = getString(R.string.project_delete_movie_dialog_text);
			String message = String.format(formatString, name);
			m_Builder.setMessage(message);
			m_Builder.setPositiveButton(R.string.project_delete_movie_dialog_remove_text, 
					new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String path = ProjectManager.projectDirectoryFromName(ProjectActivity22.this, name);
					
					File file = new File(path);
					boolean deleted = Util.delete(file);
					if (deleted) {
						projects.remove(position);
						listAdapter.refresh(projects, 0);
					}
					else {
						Util.showTextMessage(ProjectActivity22.this, R.string.project_delete_movie_failed_error_text);
					}
				}
			});
			m_Builder.setNegativeButton(R.string.cancel_text, null);
			m_Builder.show();
		}
		
		@Override
		public void onDuplicate(ProjectItem projectItem, int position) {
			_duplicateProject(projectItem);
		}
		
		@Override
		public void onSend(ProjectItem projectItem, int position) {
			// Export goes through _calculateProjectStorageSpace, which sizes the project and then
			// calls _exportArchive.
			final String projectName = projectItem.getName();
			AlertDialog.Builder m_Builder = new AlertDialog.Builder(ProjectActivity22.this);
			m_Builder.setTitle(R.string.project_export_archive_confirm_title);
			String message = getString(R.string.project_export_archive_confirm_text);
			m_Builder.setMessage(message);
			m_Builder.setPositiveButton(R.string.project_export_archive_button_text, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					_calculateProjectStorageSpace(projectName);
				}
			});
			m_Builder.setNegativeButton(R.string.cancel_text, null);
			m_Builder.show();
		}
	};
		
	private void _copyExampleProjects() {
		// While a clear-mask HUD blocks the UI, a worker thread copies the bundled examples assets
		// into the projects directory and adds a .nomedia file so the media scanner skips it. It
		// then rescans with _loadProjects and refreshes the adapter on the UI thread; until then
		// the adapter built in onCreate holds the empty list.
		final SVProgressHUD hud = new SVProgressHUD(this);
		hud.showWithStatus(getString(R.string.project_initialization_progress_text), SVProgressHUD.SVProgressHUDMaskType.Clear);
		
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String projectsDirPath = ProjectManager.projectsDirectory(ProjectActivity22.this);
				Util.copyAssetsToPath(ProjectActivity22.this, "examples", projectsDirPath);
				
				Log.d(LOG_TAG, "Copy exmaple projects done");

				try {
					File noMediaFile = new File(projectsDirPath, ".nomedia");
					if (!noMediaFile.exists()) {
						if (!noMediaFile.createNewFile()) {
							Log.e(LOG_TAG, "Create .nomedia failed");
						}
						else {
							Log.d(LOG_TAG, "Create .nomedia ok");
						}
					}
				} catch (IOException e) {
					Log.e(LOG_TAG, "Create .nomedia failed");
				}
				
				_loadProjects();
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hud.dismiss();
						listAdapter.refresh(projects, 0);
					}
				});
			}
		});
		thread.start();
	}
	
	/**
	 * Replaces projects with a fresh list of subdirectories that hold project.xml, or
	 * project.plist if that is missing, sorted by directory modification time. Directories
	 * containing example.dat get time 0, so examples sort last and are not counted in
	 * ownProjectCount. An unreadable or missing directory gives an empty list.
	 */
	private void _loadProjects() {
		projects = new ArrayList<ProjectItem>();
		
		String projectsDirPath = ProjectManager.projectsDirectory(this);
		ownProjectCount = 0;
		File file = new File(projectsDirPath);
		File[] files = file.listFiles();
		if (files != null) {
			for (final File f : files) {
				if (!f.isDirectory()) continue;
					
				File projFile = new File(f, "project.xml");
				if (!projFile.exists()) {
					projFile = new File(f, "project.plist");
				}
				if (!projFile.exists()) continue;
					
				long projTime = f.lastModified();
				File exampleFile = new File(f, "example.dat");
				if (exampleFile.exists()) {
					projTime = 0;
				}
				else {
					ownProjectCount ++;
				}
				
				String shotpath = projectsDirPath + "/" + f.getName() + "/shot.jpg";
				final ProjectItem projItem = new ProjectItem(f.getName(), projTime, shotpath);
				
				// Insertion sort: the item goes before the first one with an older time, or else
				// at the end, so equal times keep scan order. E.g. with times [300, 100], a new
				// 200 gives [300, 200, 100], and a new 100 is appended after the existing 100.
				int i = 0;
				for (ProjectItem pitem : projects) {
					if (projTime > pitem.getTime()) {
						projects.add(i, projItem);
						break;
					}
					i++;
				}
				if (i >= projects.size()) {
					projects.add(projItem);
				}
			}
		}

		Log.d(LOG_TAG, "Found "+projects.size()+" projects");
	}

	public ProjectItemListAdapter _getProjectListAdapter() {
		return listAdapter;
	}

	public ProjectPullDownListView _getProjectListView() {
		return listView;
	}

	private void _toggleEditingState() {
		if (listAdapter.isEditing()) {
		}
		else {
		}
	}
	/**
	 * Returns the base new-movie name if no such directory exists, else the numbered format with
	 * 1, 2, … until a free one is found; the loop ends only by returning.
	 */
	private String _nextNewProjectName() {
		String projectsPath = ProjectManager.projectsDirectory(this);
		
		for (int i=0; ; i++) {
			String name = null;
			if (i == 0)
				name = getString(R.string.project_new_movie_text);
			else
				name = String.format(getString(R.string.project_new_movie_with_number_text), i);
			
			File pathfile = new File(projectsPath, name);
			if (!pathfile.exists()) {
				return name;
			}
		}
	}
	
	/**
	 * Same search for copies: the source name formatted into the copy string, then into the
	 * numbered copy string with 1, 2, …
	 */
	private String _nextCopyProjectNameOfProject(ProjectItem projectItem) {
		String projectsPath = ProjectManager.projectsDirectory(this);
		
		for (int i=0; ; i++) {
			String name = null;
			if (i == 0)
				name = String.format(getString(R.string.project_copy_movie_text), projectItem.getName());
			else 
				name = String.format(getString(R.string.project_copy_movie_with_number_text), projectItem.getName(), i);
			
			File pathfile = new File(projectsPath, name);
			if (!pathfile.exists()) {
				return name;
			}
		}
	}
	
	/**
	 * For imports: the archive's own name if free, else "Name (1)", "Name (2)", …; e.g. with Trip
	 * and Trip (1) present, it returns Trip (2).
	 */
	private String _nextImportProjectNameOfProject(String projectName) {
		String projectsPath = ProjectManager.projectsDirectory(this);
		
		for (int i=0; ; i++) {
			String name = null;
			if (i == 0)
				name = projectName;
			else 
				name = String.format("%s (%d)", projectName, i);
			
			File pathfile = new File(projectsPath, name);
			if (!pathfile.exists()) {
				return name;
			}
		}
	}
	
	/**
	 * Asks for the copy's name, prefilled as in onAddClicked, creates its directory, then copies
	 * the source project's files on a worker thread behind a HUD. On failure the new directory is
	 * deleted and a message is shown. On success example.dat is removed from the copy, so a rescan
	 * counts it as the user's own project with a real time, and the item goes to the top.
	 */
	public void _duplicateProject(final ProjectItem projectItem) {
		String defaultName = backupCopyProjectName;
		if (defaultName == null || defaultName.length() <= 0)
			defaultName = _nextCopyProjectNameOfProject(projectItem);

		final EditText editText = new EditText(this);
		editText.setText(defaultName);

		AlertDialog.Builder m_Builder = new AlertDialog.Builder(this);
		m_Builder.setTitle(R.string.project_duplicate_movie_dialog_title);
		m_Builder.setView(editText);

		m_Builder.setPositiveButton(R.string.project_duplicate_movie_dialog_duplicate_text, 
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final String projName = editText.getText().toString();
				final File projPath = new File(ProjectManager.projectsDirectory(ProjectActivity22.this), projName);
				// Same rejection and 500 ms reopen as onAddClicked; the reopened dialog uses
				// backupCopyProjectName as its default.
				if (projPath.exists() || !projPath.mkdir()) {
					backupCopyProjectName = projName;
					
					AlertDialog.Builder m_Builder = new AlertDialog.Builder(ProjectActivity22.this);
					m_Builder.setTitle(R.string.project_wrong_name_error_title);
					m_Builder.setMessage(R.string.project_movie_already_exists_error_text);
					m_Builder.setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									_duplicateProject(projectItem);
								}
							}, 500);
						}
					});
					m_Builder.show();
					return;
				}
				
				final SVProgressHUD hud = new SVProgressHUD(ProjectActivity22.this);
				hud.showWithStatus(getString(R.string.project_duplicate_movie_progress_text), 
						SVProgressHUD.SVProgressHUDMaskType.Clear);
				
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						String projectPath = ProjectManager.projectDirectoryFromName(ProjectActivity22.this, projectItem.getName());
						boolean copied = Util.copyFilesToPath(ProjectActivity22.this, 
								projectPath, projPath.getAbsolutePath());
						if (!copied) {
							Util.delete(projPath);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									hud.dismiss();
									Util.showTextMessage(ProjectActivity22.this, R.string.project_duplicate_movie_failed_error_text);
								}
							});
						}
						else {
							Log.d(LOG_TAG, "Copy exmaple projects done");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									hud.dismiss();
									
									File exampleFile = new File(projPath.getAbsolutePath() + "/example.dat");
									if (exampleFile.exists()) {
										exampleFile.delete();
									}

									backupCopyProjectName = "";
									String shotpath = projPath.getAbsolutePath() + "/shot.jpg";
									ProjectItem projItem = new ProjectItem(projName, System.currentTimeMillis(), shotpath);
									projects.add(0, projItem);
									listAdapter.refresh(projects, 0);
									listView.smoothScrollToPosition(0);
								}
							});
						}							
					}
				});
				thread.start();
			}
		});
		m_Builder.setNegativeButton(R.string.cancel_text, 
				new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				backupCopyProjectName = "";
			}
		});
		m_Builder.show();
	}
	
	/**
	 * Bytes processed so far and the total used for percent progress. Both are set on the UI
	 * thread before the worker starts, and the worker advances the first; import and export both
	 * use the same pair.
	 */
	private long currentArchiveProjectBytes;
	private long totalArchiveProjectSize;
	/**
	 * Message codes for importArchiveProgressHandler; export uses 5 to 8, so the two sets don't
	 * overlap.
	 */
	public static final int IMPORT_ARCHIVE_MESSAGE_TYPE_START = 1;
	public static final int IMPORT_ARCHIVE_MESSAGE_TYPE_PROGRESS = 2;
	public static final int IMPORT_ARCHIVE_MESSAGE_TYPE_FAILED = 3;
	public static final int IMPORT_ARCHIVE_MESSAGE_TYPE_COMPLETE = 4;
	/**
	 * Created during construction on the main thread, so messages the worker sends are handled
	 * there. START shows a progress HUD at 0, and PROGRESS sets arg1 as a percent. FAILED shows
	 * the bundled MESSAGE_STRING, or else treats arg1 as a string resource id. COMPLETE adds the
	 * PROJECT_ITEM at the top of the list.
	 */
	@SuppressLint("HandlerLeak")
	private Handler importArchiveProgressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IMPORT_ARCHIVE_MESSAGE_TYPE_START:
			{
				progressHUD = new SVProgressHUD(ProjectActivity22.this);
				progressHUD.showWithProgress(getString(R.string.project_import_archive_progress_text), SVProgressHUD.SVProgressHUDMaskType.Clear);
				ProgressBar progressBar = progressHUD.getProgressBar();
				progressBar.setProgress(0);
				break;
			}
		
			case IMPORT_ARCHIVE_MESSAGE_TYPE_PROGRESS:
			{
				int progress = msg.arg1;
				if (progressHUD != null) {
					ProgressBar progressBar = progressHUD.getProgressBar();
					progressBar.setProgress(progress);
				}
				break;
			}
				
			case IMPORT_ARCHIVE_MESSAGE_TYPE_FAILED:
				if (progressHUD != null) {
					progressHUD.dismiss();
				}				
				progressHUD = null;
				
				String customMessage = null;
				Bundle data = msg.getData();
				if (data != null) {
					customMessage = data.getString("MESSAGE_STRING");
				}
				if (customMessage != null && customMessage.length() > 0) {
					Util.showAlertMessage(ProjectActivity22.this, 
							getString(R.string.project_import_archive_failed_title), 
							customMessage);
				}
				else {
					Util.showAlertMessage(ProjectActivity22.this, 
						R.string.project_import_archive_failed_title, 
						msg.arg1);	// message id
				}
				break;
				
			case IMPORT_ARCHIVE_MESSAGE_TYPE_COMPLETE:
				if (progressHUD != null) {
					progressHUD.dismiss();
				}
				progressHUD = null;

				Util.showTextMessage(ProjectActivity22.this, R.string.project_import_archive_complete_text);
				
				data = msg.getData();
				if (data != null) {
					ProjectItem projectItem = data.getParcelable("PROJECT_ITEM");
					if (projectItem != null) {
						projects.add(0, projectItem);
						listAdapter.refresh(projects, 0);
						listView.smoothScrollToPosition(0);
					}
				}
				break;
			}
		}
	};
	/**
	 * Archive layout written by _exportArchive and read by _importArchive: 8-byte magic, int32
	 * version, int32 name byte length, name bytes, then entries of int32 name length, name, int64
	 * size and data, with every integer little-endian. Archives with a higher version are
	 * rejected; equal or lower ones are read with the same layout.
	 */
	private static final int ARCHIVE_PROJECT_FILE_VERSION = 3;
	private static final String ARCHIVE_PROJECT_FILE_MAGIC = "cutecut ";	// must be 8 bytes length string
	/**
	 * Checks free space against the archive's size, then parses the archive on a worker thread and
	 * recreates the project under a unique directory name.
	 */
	private void _importArchive(String archiveFilePath) {
		File archiveFile = new File(archiveFilePath);
		if (!archiveFile.exists()) return;
		
		File projectsDir = new File(ProjectManager.projectsDirectory(this));
		long availableStorageSpace = projectsDir.getUsableSpace();
		
		long importNeedSpace = 0;
		try {
			FileInputStream is = new FileInputStream(archiveFile);
			// This byte count from available() serves both as the space required and as the
			// progress total.
			importNeedSpace = is.available();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		Log.d(LOG_TAG, "Import archive need space: " + importNeedSpace + " available space: " + availableStorageSpace);
		
		// The shortfall shown is need minus available, e.g. a 500 MB archive with 300 MB free
		// reports 200 MB.
		if (importNeedSpace >= availableStorageSpace) {
			// insufficient space
			String sizeString = Util.fileSizeString(importNeedSpace - availableStorageSpace);
			String message = String.format(getString(R.string.project_import_archive_insufficient_space_text), 
					sizeString);
			Util.showAlertMessage(this, getString(R.string.project_import_archive_insufficient_space_title), message);
			return;
		}
		
		currentArchiveProjectBytes = 0;
		totalArchiveProjectSize = importNeedSpace;		
		
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = IMPORT_ARCHIVE_MESSAGE_TYPE_START;
				importArchiveProgressHandler.sendMessage(msg);
				
				File projectPathFile = null;
				FileInputStream is = null;
				try {
					is = new FileInputStream(archiveFile);
					
					// Magic(8)
					String magic = _readStringFromFileWithLength(is, 8);
					// A short read returns an empty string, so a file under 8 bytes also fails
					// here.
					if (!magic.equals(ARCHIVE_PROJECT_FILE_MAGIC)) {
						is.close();
						msg = Message.obtain();
						msg.what = IMPORT_ARCHIVE_MESSAGE_TYPE_FAILED;
						msg.arg1 = R.string.project_import_archive_invalid_archive_error_text;
						importArchiveProgressHandler.sendMessage(msg);
						return;
					}
					
					// Version(4)
					int version = _readInt32FromFile(is);
					// A short read yields 0 and passes this check, but the name length read next
					// is then also 0 and is rejected.
					if (version > ARCHIVE_PROJECT_FILE_VERSION) {
						is.close();
						msg = Message.obtain();
						msg.what = IMPORT_ARCHIVE_MESSAGE_TYPE_FAILED;
						msg.arg1 = R.string.project_import_archive_lower_version_error_text;
						importArchiveProgressHandler.sendMessage(msg);
						return;
					}
					
					// project name
					int nameLength = _readInt32FromFile(is);
					if (nameLength <= 0) {
						is.close();
						msg = Message.obtain();
						msg.what = IMPORT_ARCHIVE_MESSAGE_TYPE_FAILED;
						msg.arg1 = R.string.project_import_archive_get_project_name_error_text;
						importArchiveProgressHandler.sendMessage(msg);
						return;
					}
					
					String projectName = _readStringFromFileWithLength(is, nameLength);
					if (projectName == null || projectName.length() <= 0) {
						is.close();
						msg = Message.obtain();
						msg.what = IMPORT_ARCHIVE_MESSAGE_TYPE_FAILED;
						msg.arg1 = R.string.project_import_archive_get_project_name_error_text;
						importArchiveProgressHandler.sendMessage(msg);
						return;
					}
					
					Log.d(LOG_TAG, "Import project name: " + projectName);
					// Taking the next free name keeps an existing project with the same name from
					// being written into.
					String nextProjectName = _nextImportProjectNameOfProject(projectName);
					
					File projectsDirFile = new File(ProjectManager.projectsDirectory(ProjectActivity22.this));
					File candidatePathFile = new File(projectsDirFile, nextProjectName);
					// Rejects names that resolve outside the projects directory, such as ones
					// containing ../, or that resolve to the directory itself.
					if (!_isFileInsideDirectory(candidatePathFile, projectsDirFile)) {
						is.close();
						msg = Message.obtain();
						msg.what = IMPORT_ARCHIVE_MESSAGE_TYPE_FAILED;
						msg.arg1 = R.string.project_import_archive_get_project_name_error_text;
						importArchiveProgressHandler.sendMessage(msg);
						return;
					}
					projectPathFile = candidatePathFile;
					if (!projectPathFile.mkdir()) {
						is.close();
						msg = Message.obtain();
						msg.what = IMPORT_ARCHIVE_MESSAGE_TYPE_FAILED;
						msg.arg1 = R.string.project_import_archive_create_project_error_text;
						importArchiveProgressHandler.sendMessage(msg);
						return;
					}
					
					long startTimeStamp = System.currentTimeMillis();
					
					// media files...
					while (_createMediaFileFromFileStream(is, projectPathFile.getAbsolutePath())) {
						msg = Message.obtain();
						msg.what = IMPORT_ARCHIVE_MESSAGE_TYPE_PROGRESS;
						msg.arg1 = (int)(currentArchiveProjectBytes * 100L / totalArchiveProjectSize);
						importArchiveProgressHandler.sendMessage(msg);
					}
					is.close();
					
					long endTimeStamp = System.currentTimeMillis();
					// On quick imports this adds a full second of sleep before COMPLETE, e.g. 300
					// ms of work becomes 1300 ms with the HUD showing.
					if (endTimeStamp-startTimeStamp < 1000) {
						Thread.sleep(1000);
					}
					
					msg = Message.obtain();
					msg.what = IMPORT_ARCHIVE_MESSAGE_TYPE_COMPLETE;
					String shotpath = projectPathFile.getAbsolutePath() + "/shot.jpg";
					ProjectItem projectItem = new ProjectItem(nextProjectName, System.currentTimeMillis(), shotpath);
					Bundle data = new Bundle();
					data.putParcelable("PROJECT_ITEM", projectItem);
					msg.setData(data);
					importArchiveProgressHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					_closeAfterFailure(is);
					// delete project file
					if (projectPathFile != null && projectPathFile.exists()) {
						Util.delete(projectPathFile);
					}					
					
					String customMessage = e.getLocalizedMessage();
					msg = Message.obtain();
					msg.what = IMPORT_ARCHIVE_MESSAGE_TYPE_FAILED;
					if (customMessage != null && customMessage.length() > 0) {
						Bundle data = new Bundle();
						data.putString("MESSAGE_STRING", customMessage);
						msg.setData(data);
						msg.arg1 = 0;
					}
					else {
						msg.arg1 = R.string.project_import_archive_create_project_error_text;
					}
					importArchiveProgressHandler.sendMessage(msg);
				}
			}
		});
		thread.start();		
	}	
	
	/**
	 * Closes a stream that may be null, printing rather than throwing IOException, so cleanup
	 * inside catch blocks cannot raise a new exception.
	 */
	private static void _closeAfterFailure(Closeable stream) {
		if (stream == null) return;
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses a single read for exactly length bytes and decodes them as UTF-8; if fewer arrive, it
	 * returns an empty string instead of throwing. Callers check that length is positive first,
	 * since a negative length would make new byte[] throw.
	 */
	private String _readStringFromFileWithLength(FileInputStream is, int length) throws IOException {
		String result = "";
		byte[] data = new byte[length];
		int readLength = is.read(data);
		if (readLength == length) {
			result = new String(data, "UTF-8");
		}		
		data = null;
		return result;
	}
	
	/**
	 * Decodes four bytes little-endian, e.g. 03 00 00 00 is 3; a short read returns 0.
	 */
	private int _readInt32FromFile(FileInputStream is) throws IOException {
		int result = 0;
		byte[] data = new byte[4];
		int readLength = is.read(data);
		if (readLength == data.length) {
			result = ((data[3] & 0xff) << 24) | ((data[2] & 0xff) << 16) | ((data[1] & 0xff) << 8) | (data[0] & 0xff);
		}
		data = null;
		return result;
	}

	/**
	 * Compares canonical paths, so .. and symbolic links are resolved first. The separator is
	 * appended to the directory, so /p/projects does not accept /p/projects2, and the directory
	 * itself never matches.
	 */
	private boolean _isFileInsideDirectory(File file, File directory) throws IOException {
		String directoryPath = directory.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		return filePath.startsWith(directoryPath.endsWith(File.separator) ? directoryPath : directoryPath + File.separator);
	}

	/**
	 * Little-endian int64: the loop starts at data[7], the most significant byte, e.g. 00 00 10 00
	 * 00 00 00 00 is 1048576; a short read returns 0.
	 */
	private long _readInt64FromFile(FileInputStream is) throws IOException {
		long result = 0;
		byte[] data = new byte[8];
		int readLength = is.read(data);
		if (readLength == data.length) {
			for (int i=7; i>=0; i--) {
				result <<= 8;
				result |= (data[i] & 0xff);
			}
		}
		data = null;
		return result;
	}

	/**
	 * Reads one archive entry and writes it into parentDirectory, returning false when no further
	 * entry name can be read. A name that escapes the directory, or data shorter than the declared
	 * size, throws IOException.
	 */
	private boolean _createMediaFileFromFileStream(FileInputStream is, String parentDirectory) throws IOException {
		// File name length(4)
		int fileNameLength = _readInt32FromFile(is);
		if (fileNameLength <= 0) {
			return false;
		}
		// File name(filename.length)
		String fileName = _readStringFromFileWithLength(is, fileNameLength);
		if (fileName == null || fileName.length() <= 0) {
			return false;
		}
		// File size(8)
		long fileSize = _readInt64FromFile(is);
		// File data(size)
		
		Log.d(LOG_TAG, "Create media file name: " + fileName + " size: " + fileSize);
		
		String filePath = parentDirectory + "/" + fileName;
		if (!_isFileInsideDirectory(new File(filePath), new File(parentDirectory))) {
			throw new IOException("Invalid file name in archive: " + fileName);
		}
		FileOutputStream fos = new FileOutputStream(filePath);
		long totalReadLen = 0;
		int caches = 1024 * 1024;
		byte[] data = new byte[caches];
		int readLen;
		try {
			// Reads in chunks of at most 1 MiB, with the last one trimmed to what remains: a 2.5
			// MiB file reads 1, 1 and 0.5 MiB. A size of 0 does one zero-length read and leaves an
			// empty file.
			do {
				int readLength = caches;
				if (readLength + totalReadLen > fileSize) {
					readLength = (int)(fileSize - totalReadLen);
				}
				readLen = is.read(data, 0, readLength);
				if (readLen != readLength)
					throw new IOException("Truncated file in archive: " + fileName);
				fos.write(data, 0, readLen);
				totalReadLen += readLength;
				currentArchiveProjectBytes += readLength;
			} while (totalReadLen < fileSize);

			fos.flush();
		} finally {
			fos.close();
		}
		data = null;
		
		return true;
	}
	
	/**
	 * Message codes for exportArchiveProgressHandler, numbered apart from the import codes.
	 */
	public static final int EXPORT_ARCHIVE_MESSAGE_TYPE_START = 5;
	public static final int EXPORT_ARCHIVE_MESSAGE_TYPE_PROGRESS = 6;
	public static final int EXPORT_ARCHIVE_MESSAGE_TYPE_FAILED = 7;
	public static final int EXPORT_ARCHIVE_MESSAGE_TYPE_COMPLETE = 8;
	/**
	 * Works like the import handler but with export strings; COMPLETE reports the archive's path
	 * taken from OUTPUT_FILE.
	 */
	@SuppressLint("HandlerLeak")
	private Handler exportArchiveProgressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EXPORT_ARCHIVE_MESSAGE_TYPE_START:
			{
				progressHUD = new SVProgressHUD(ProjectActivity22.this);
				progressHUD.showWithProgress(getString(R.string.project_export_archive_progress_text), SVProgressHUD.SVProgressHUDMaskType.Clear);
				ProgressBar progressBar = progressHUD.getProgressBar();
				progressBar.setProgress(0);
				break;
			}
		
			case EXPORT_ARCHIVE_MESSAGE_TYPE_PROGRESS:
			{
				int progress = msg.arg1;
				if (progressHUD != null) {
					ProgressBar progressBar = progressHUD.getProgressBar();
					progressBar.setProgress(progress);
				}
				break;
			}
				
			case EXPORT_ARCHIVE_MESSAGE_TYPE_FAILED:
				if (progressHUD != null) {
					progressHUD.dismiss();
				}				
				progressHUD = null;
				
				String customMessage = null;
				Bundle data = msg.getData();
				if (data != null) {
					customMessage = data.getString("MESSAGE_STRING");
				}
				if (customMessage != null && customMessage.length() > 0) {
					Util.showAlertMessage(ProjectActivity22.this, 
							getString(R.string.project_export_archive_failed_title), 
							customMessage);
				}
				else {
					Util.showAlertMessage(ProjectActivity22.this, 
						R.string.project_export_archive_failed_title, 
						msg.arg1);	// message id
				}
				break;
				
			case EXPORT_ARCHIVE_MESSAGE_TYPE_COMPLETE:
				if (progressHUD != null) {
					progressHUD.dismiss();
				}
				progressHUD = null;

				String outputFileName = "";
				data = msg.getData();
				if (data != null) {
					outputFileName = data.getString("OUTPUT_FILE");
				}
				String message = String.format(getString(R.string.project_export_archive_complete_format_text), outputFileName);
				Util.showAlertMessage(ProjectActivity22.this, getString(R.string.project_export_archive_complete_title), message);
				break;
			}
		}
	};
	/**
	 * Estimates the export size as every regular file in the project directory plus each distinct
	 * absolute source file of MOVIE, IMAGE and MUSIC segments, then passes it to _exportArchive.
	 * Paths without a leading slash are not added here. If the segments can't be loaded, it shows
	 * the damaged-project message and exports nothing.
	 */
	public void _calculateProjectStorageSpace(final String projectName) {
		long totalStorageSpace = 0;

		String projectPath = ProjectManager.projectDirectoryFromName(this, projectName);
		File projectPathFile = new File(projectPath);
		File[] files = projectPathFile.listFiles();
		if (files != null) {
			for (File file : files) {
				if (!file.isFile()) continue;
				
				totalStorageSpace += Util.getFileSize(file);
			}
		}		
		
		// resource files
		ProjectManager manager = new ProjectManager();
		List<ArrayMap<String, Object>> segmentsProperties = manager.loadSegments(this, projectName);
		if (segmentsProperties == null) {
			Util.showTextMessage(this, R.string.main_project_damaged_error_text);
		}
		else {
			ArrayList<String> sourceFiles = new ArrayList<String>(8);
			for (ArrayMap<String, Object> properties : segmentsProperties) {
				String type = (String)properties.get("Type");
				if (type.equals("MOVIE")) {
					String file = (String)properties.get("File");
					if (file != null && file.length() > 0
							&& file.charAt(0) == '/') {
						// A source used by several segments is counted once, e.g. two segments on
						// the same 40 MB clip add 40 MB, not 80.
						int index = _indexOfStringInArray(file, sourceFiles);
						if (index == -1) {
							File sourceFile = new File(file);
							long fileLength = Util.getFileSize(sourceFile);
							totalStorageSpace += fileLength;
							sourceFiles.add(file);
						}
					}
				}
				else if (type.equals("IMAGE")) {
					String file = (String)properties.get("File");
					if (file != null && file.length() > 0
							&& file.charAt(0) == '/') {
						int index = _indexOfStringInArray(file, sourceFiles);
						if (index == -1) {
							File sourceFile = new File(file);
							long fileLength = Util.getFileSize(sourceFile);
							totalStorageSpace += fileLength;
							sourceFiles.add(file);
						}
					}
				}
				else if (type.equals("MUSIC")) {
					String file = (String)properties.get("File");
					if (file != null && file.length() > 0
							&& file.charAt(0) == '/') {
						int index = _indexOfStringInArray(file, sourceFiles);
						if (index == -1) {
							File sourceFile = new File(file);
							long fileLength = Util.getFileSize(sourceFile);
							totalStorageSpace += fileLength;
							sourceFiles.add(file);
						}
					}
				}
			}
			
			_exportArchive(projectName, totalStorageSpace);
		}		
	}
	
	/**
	 * Little-endian encoding matching _readInt32FromFile: the first pass (i = 3, shift 0) fills
	 * data[0] with the lowest byte, e.g. 3 becomes 03 00 00 00.
	 */
	byte[] _dataFromInt32(int source) {
		byte[] data = new byte[4];
		for (int i=3; i>=0; i--) {
			int index = 32 - (i+1) * 8;
			int shifted = source >> index;
			int masked = shifted & 0xff;
			data[3-i] = (byte)masked;
		}		
		return data;
	}
	
	/**
	 * Same little-endian scheme over eight bytes, matching _readInt64FromFile.
	 */
	byte[] _dataFromInt64(long source) {
		byte[] data = new byte[8];
		for (int i=7; i >= 0; i--) {
			int index = 64 - (i+1) * 8;
			long shifted = source >> index;
			long masked = shifted & 0xff;
			data[7-i] = (byte)masked;
		}
		return data;
	}
	
	/**
	 * Appends one archive entry for inputFile under targetFileName, and writes nothing if the
	 * input is missing. The name length counts bytes in the platform default charset, which on
	 * Android is UTF-8 as the reader expects, and the size is taken from available() before
	 * copying.
	 */
	void _writeFileToOutputStream(File inputFile, FileOutputStream os, String targetFileName) throws IOException {
		if (!inputFile.exists()) {
			return;
		}
		
		// Filename length
		byte[] fileNameLength = _dataFromInt32(targetFileName.getBytes().length);
		os.write(fileNameLength);
		
		// Filename
		os.write(targetFileName.getBytes());
		
		FileInputStream is = new FileInputStream(inputFile);
		
		// File length
		if (is != null) {
			long fileLength = is.available();
			byte[] size = _dataFromInt64(fileLength);
			os.write(size);
			
			// File Data
			byte[] data = new byte[1024];
			int readLength;
			long totalReadLength = 0;
			try {
				while ((readLength = is.read(data)) != -1) {
					os.write(data, 0, readLength);
					totalReadLength += readLength;
					currentArchiveProjectBytes += readLength;
					// Sends progress whenever the running count lands exactly on a whole MiB,
					// which with full 1024-byte reads is once per MiB; a final update follows the
					// copy.
					if (totalReadLength % (1024*1024) == 0) {
						// update progress
						Message msg = Message.obtain();
						msg.what = EXPORT_ARCHIVE_MESSAGE_TYPE_PROGRESS;
						msg.arg1 = (int)(currentArchiveProjectBytes * 100L / totalArchiveProjectSize);
						exportArchiveProgressHandler.sendMessage(msg);
					}
				}
				os.flush();
			} finally {
				is.close();
			}
			
			// update progress
			Message msg = Message.obtain();
			msg.what = EXPORT_ARCHIVE_MESSAGE_TYPE_PROGRESS;
			msg.arg1 = (int)(currentArchiveProjectBytes * 100L / totalArchiveProjectSize);
			exportArchiveProgressHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Linear search by equals; returns -1 when absent.
	 */
	int _indexOfStringInArray(String source, ArrayList<String> sourceFiles) {
		int i = 0;
		for (String itemString : sourceFiles) {
			if (itemString.equals(source)) {
				return i;
			}
			i ++;
		}
		return -1;
	}
	
	/**
	 * In every segment of typeName, replaces a property equal to oldName with newName. Later
	 * segments that use the same source then hold the relative archive name and fail the
	 * leading-slash check in _exportArchive, so they are not written twice.
	 */
	void _applyNameToAllTypeSegments(String newName, String typeName, List<ArrayMap<String, Object>> segmentsProperties, String fileKeyName, String oldName) {
		for (ArrayMap<String, Object> properties : segmentsProperties) {
			String type = (String)properties.get("Type");
			if (type.equals(typeName)) {
				Object obj = properties.get(fileKeyName);
				if (obj != null) {
					String filePath = (String)obj;
					
					if (filePath != null && filePath.length() > 0
							&& filePath.charAt(0) == '/') {
						if (oldName.equals(filePath)) {
							properties.put(fileKeyName, newName);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Checks free space in the product directory against totalStorageSpace, then writes the
	 * archive on a worker thread under a unique .cutecutproject file name in that directory.
	 */
	void _exportArchive(final String projectName, final long totalStorageSpace) {
		// check storage space
		File exportDir = new File(ProjectManager.productDirectory(this));
		long availableStorageSpace = exportDir.getUsableSpace();
		
		Log.d(LOG_TAG, "Export archive need space: " + totalStorageSpace + " available space: " + availableStorageSpace);
		
		if (totalStorageSpace >= availableStorageSpace) {
			String sizeString = Util.fileSizeString(totalStorageSpace - availableStorageSpace);
			String message = String.format(getString(R.string.project_export_archive_insufficient_space_text), 
					sizeString);
			Util.showAlertMessage(this, getString(R.string.project_export_archive_insufficient_space_title), message);
			return;
		}
		
		currentArchiveProjectBytes = 0;
		totalArchiveProjectSize = totalStorageSpace;
		
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = EXPORT_ARCHIVE_MESSAGE_TYPE_START;
				exportArchiveProgressHandler.sendMessage(msg);
				
				String exportPath = ProjectManager.productDirectory(ProjectActivity22.this);
				File outputFile = new File(exportPath, projectName + ".cutecutproject");

				// Uses name.cutecutproject if free, else "name (1).cutecutproject", "name (2)…",
				// taking the first that doesn't exist.
				if (outputFile.exists()) {
					for (int i=1; ; i++) {
						outputFile = new File(exportPath, projectName + " (" + i + ").cutecutproject");
						if (!outputFile.exists()) {
							break;
						}
					}
				}

				Log.d(LOG_TAG, "Output archive file: " + outputFile);
				
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(outputFile);

					// Magic(8) as string
					out.write(ARCHIVE_PROJECT_FILE_MAGIC.getBytes());
					// Version(4) as int
					out.write(_dataFromInt32(ARCHIVE_PROJECT_FILE_VERSION));
					// Project name
					byte[] projectNameLength = _dataFromInt32(projectName.getBytes().length);
					out.write(projectNameLength);
					out.write(projectName.getBytes());
					
					ProjectManager manager = new ProjectManager();
					List<ArrayMap<String, Object>> segmentsProperties = manager.loadSegments(ProjectActivity22.this, projectName);
					
					ArrayList<String> sourceFiles = new ArrayList<String>(8);
					ArrayList<String> targetFiles = new ArrayList<String>(8);
					
					String projectPath = ProjectManager.projectDirectoryFromName(ProjectActivity22.this, projectName);
					File projectPathFile = new File(projectPath);
					File[] files = projectPathFile.listFiles();
					// Files in the project directory go first, under their own names; project.xml
					// is left for the end because the loop below rewrites segment paths.
					for (File file : files) {
						if (!file.isFile()) continue;
						
						String targetFileName = file.getName();
						if (targetFileName.equals("project.xml")) continue;
						
						// write this file to output archive file
						_writeFileToOutputStream(file, out, targetFileName);
					}
					// write other resources to output archive file
					for (ArrayMap<String, Object> properties : segmentsProperties) {
						String type = (String)properties.get("Type");
						// Each distinct absolute source is stored as sharingImage-N,
						// sharingMovie-N or sharingMusic-N plus the extension from
						// Util.getExtFromFile. N is the lowest number whose name is neither a file
						// in the project nor already used in this archive, e.g. 2 when the first
						// name already exists in the project. All segments of that type using the
						// path are then pointed at the new name.
						if (type.equals("IMAGE")) {
							String filePath = (String)properties.get("File");
							if (filePath != null && filePath.length() > 0
									&& filePath.charAt(0) == '/') {
								int index = _indexOfStringInArray(filePath, sourceFiles);
								if (index == -1) {
									sourceFiles.add(filePath);
									int j = 0;
									for (; ; j++) {
										String ext = Util.getExtFromFile(filePath);
										String targetFileName = "sharingImage-" + (j+1) + ext;
										String projectFile = new File(projectPath, targetFileName).getAbsolutePath();
										File pathfile = new File(projectFile);
										if (!pathfile.exists() 
												&& _indexOfStringInArray(targetFileName, targetFiles) == -1) {
											break;
										}
									}
									// write to target files
									String targetFileName = "sharingImage-" + (j+1) + Util.getExtFromFile(filePath);
									_writeFileToOutputStream(new File(filePath), out, targetFileName);
									// apply for all segments impacted											
									_applyNameToAllTypeSegments(targetFileName, type, segmentsProperties, "File", filePath);
									targetFiles.add(targetFileName);
								}
							}
						}
						else if (type.equals("MOVIE")) {
							String filePath = (String)properties.get("File");
							if (filePath != null && filePath.length() > 0
									&& filePath.charAt(0) == '/') {
								int index = _indexOfStringInArray(filePath, sourceFiles);
								if (index == -1) {
									sourceFiles.add(filePath);
									int j = 0;
									for (; ; j++) {
										String ext = Util.getExtFromFile(filePath);
										String targetFileName = "sharingMovie-" + (j+1) + ext;
										String projectFile = new File(projectPath, targetFileName).getAbsolutePath();
										File pathfile = new File(projectFile);
										if (!pathfile.exists() 
												&& _indexOfStringInArray(targetFileName, targetFiles) == -1) {
											break;
										}
									}
									// write to target files
									String targetFileName = "sharingMovie-" + (j+1) + Util.getExtFromFile(filePath);
									_writeFileToOutputStream(new File(filePath), out, targetFileName);
									// apply for all segments impacted											
									_applyNameToAllTypeSegments(targetFileName, type, segmentsProperties, "File", filePath);
									targetFiles.add(targetFileName);
								}
							}
						}
						else if (type.equals("MUSIC")) {
							String filePath = (String)properties.get("File");
							if (filePath != null && filePath.length() > 0
									&& filePath.charAt(0) == '/') {
								int index = _indexOfStringInArray(filePath, sourceFiles);
								if (index == -1) {
									sourceFiles.add(filePath);
									int j = 0;
									for (; ; j++) {
										String ext = Util.getExtFromFile(filePath);
										String targetFileName = "sharingMusic-" + (j+1) + ext;
										String projectFile = new File(projectPath, targetFileName).getAbsolutePath();
										File pathfile = new File(projectFile);
										if (!pathfile.exists() 
												&& _indexOfStringInArray(targetFileName, targetFiles) == -1) {
											break;
										}
									}
									// write to target files
									String targetFileName = "sharingMusic-" + (j+1) + Util.getExtFromFile(filePath);
									_writeFileToOutputStream(new File(filePath), out, targetFileName);
									// apply for all segments impacted											
									_applyNameToAllTypeSegments(targetFileName, type, segmentsProperties, "File", filePath);
									targetFiles.add(targetFileName);
								}
							}
						}
					}
					
					// write project.xml to output archive file
					String projectFileName = "project.xml";
					// Filename length
					byte[] fileNameLength = _dataFromInt32(projectFileName.getBytes().length);
					out.write(fileNameLength);
					// Filename
					out.write(projectFileName.getBytes());
					
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					ProjectManager.writeSegments(baos, segmentsProperties);
					byte[] fileData = baos.toByteArray();
					
					// write PROJECT.xml data with header length
					byte[] fileLength = _dataFromInt64(fileData.length);
					out.write(fileLength);
					out.write(fileData);
					out.flush();
					out.close();
					
					msg = Message.obtain();
					msg.what = EXPORT_ARCHIVE_MESSAGE_TYPE_COMPLETE;
					Bundle data = new Bundle();
					data.putString("OUTPUT_FILE", outputFile.getAbsolutePath());
					msg.setData(data);
					exportArchiveProgressHandler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
					_closeAfterFailure(out);
					
					// delete output file
					if (outputFile.exists()) {
						Util.delete(outputFile);
					}

					String customMessage = e.getLocalizedMessage();
					msg = Message.obtain();
					msg.what = EXPORT_ARCHIVE_MESSAGE_TYPE_FAILED;
					if (customMessage != null && customMessage.length() > 0) {
						Bundle data = new Bundle();
						data.putString("MESSAGE_STRING", customMessage);
						msg.setData(data);
						msg.arg1 = 0;
					}
					else {
						msg.arg1 = R.string.project_export_archive_failed_text;
					}
					exportArchiveProgressHandler.sendMessage(msg);
				}
			}
		});
		thread.start();
	}
	
	/**
	 * Shows the review prompt at most once per process through the static Util.commentRequested
	 * flag. It shows only when the launch count is divisible by 5, there are at least two own
	 * projects and the user hasn't opted out, e.g. launch 10 with 3 own projects shows it while
	 * launch 11 doesn't. Comment-now and never-ask both store the opt-out, and comment-now also
	 * opens the store.
	 */
	public void _requestForComment() {
		if (Util.commentRequested) return;
		Util.commentRequested = true;
		
		int launchCount = Util.getAppLaunchTime(this, false);
		if (launchCount % 5 != 0) return;
		if (ownProjectCount <= 1) return;
		
		boolean stopRequestComment = Util.doesStopRequestComment(this);
		if (stopRequestComment) return;
		
		// Above API 22, comment-now is the positive button, never-ask the negative and ask-later
		// the neutral; at 22 and below, comment-now moves to neutral, never-ask to positive and
		// ask-later to negative.
		if (Build.VERSION.SDK_INT > 22) {
			AlertDialog.Builder m_Builder = new AlertDialog.Builder(this);
			String title = getString(R.string.project_request_review_title_text);
			m_Builder.setTitle(title);
			m_Builder.setMessage(R.string.project_request_review_message_text);
			m_Builder.setPositiveButton(R.string.project_request_review_comment_now_text, 
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Util.setStopRequestComment(ProjectActivity22.this, true);
					_openMarket();
				}
			});
			m_Builder.setNegativeButton(R.string.project_request_review_never_ask_again_text, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Util.setStopRequestComment(ProjectActivity22.this, true);
				}
			});
			m_Builder.setNeutralButton(R.string.project_request_review_ask_me_later_text, null);
			m_Builder.show();
		}else{
			AlertDialog.Builder m_Builder = new AlertDialog.Builder(this);
			String title = getString(R.string.project_request_review_title_text);
			m_Builder.setTitle(title);
			m_Builder.setMessage(R.string.project_request_review_message_text);
			m_Builder.setNeutralButton(R.string.project_request_review_comment_now_text, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Util.setStopRequestComment(ProjectActivity22.this, true);
					_openMarket();
				}
			});
			m_Builder.setPositiveButton(R.string.project_request_review_never_ask_again_text,
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Util.setStopRequestComment(ProjectActivity22.this, true);
				}
			});
			m_Builder.setNegativeButton(R.string.project_request_review_ask_me_later_text, null);
			m_Builder.show();
		}
	}
	
	public void _checkUpdate() {
		// The static Util.updateChecked flag lets this run at most once per process.
		if (Util.updateChecked) return;
		Util.updateChecked = true;
		
		Thread thread = new Thread() {
			@Override
			public void run() {
			}
		};
		thread.start();
	}
	
	/**
	 * Opens the app's store listing through the market scheme when some app handles it, else the
	 * store's web page; if neither resolves, nothing is started, so startActivity cannot fail for
	 * lack of a handler.
	 */
	public void _openMarket() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + getPackageName()));
		if (intent.resolveActivity(getPackageManager()) != null) {
		    startActivity(intent);
		}
		else {
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
			if (intent.resolveActivity(getPackageManager()) != null) {
			    startActivity(intent);
			}
		}
	}
	/**
	 * Warns that the always-finish-activities option is on. Yes opens the developer settings,
	 * marked FLAG_ACTIVITY_NO_HISTORY so they leave no history entry, and finishes this activity;
	 * No just closes the dialog.
	 */
	public void _showDeveloperOptionsScreen() { 
	    
	    new AlertDialog.Builder(this)
	    .setTitle("Developer Options Detected")
	    .setMessage("In order for Movie Editor to work properly, please uncheck the \"Don't keep activities\" option.")
	    .setNegativeButton(android.R.string.no, null)
	    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
	            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
	            startActivity(intent);
	            finish(); 
	        }
	    }).create().show();
	}	
}
