/*
 * Turns a list of project builds into dashboard rows showing deploy time, name with package, size,
 * version, minimum OS, test description, developer and a logo loaded by Universal Image Loader.
 * The constructor takes the test ID of the list's first item, and each row whose test ID matches
 * it gets a white background. Tapping a row or its details button runs the same path: that item's
 * fields are written to a private shared-preferences file, then the VersionDetail screen is
 * started. The preference write comes first so the new screen can read the chosen item.
 */
package com.ralmelix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmelix.R;
import com.ralmelix.TesterDashboard;
import com.ralmelix.VersionDetail;
import com.ralmelix.dto.ProjectDetailDTO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DashBoardApplicationListAdapter extends BaseAdapter{

	Context _context;
	List<ProjectDetailDTO> _projectData;
	boolean _message_sent=false;
	List<String> _projectDetailData;
	/**
	 * Holds the child views of one row; a new holder is built for each inflated row and stored as
	 * the view's tag.
	 */
	private class ViewHolder{
		TextView dateDeployed;
		TextView versionName;
		TextView developerName;
		TextView testDescription;
		TextView size;
		ImageView appIcon;
		TextView projectName;
		TextView requiredOs;
		Button btnInstall;
		Button btnDetails;
		RelativeLayout mainRowLayout;
	}

	TesterDashboard td;
	String testID;
	ProjectDetailDTO projectDetailData;
	/**
	 * The context must be a TesterDashboard, or the cast throws ClassCastException. The list must
	 * be non-empty, or get(0) throws IndexOutOfBoundsException.
	 */
	public DashBoardApplicationListAdapter(Context context,List<ProjectDetailDTO> projectData){
		this._context=context;
		td=(TesterDashboard)_context;
		_projectData=projectData;
		// The first item's test ID becomes the reference value that getView compares every row
		// against.
		projectDetailData=_projectData.get(0);
		testID=projectDetailData.getTestID();
		
	}

	@Override
	public int getCount() {
		return _projectData.size();
	}

	@Override
	public Object getItem(int position) {
		return _projectData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ProjectDetailDTO projectData=(ProjectDetailDTO) getItem(position);
		ProjectDetailDTO firstPositionItem=_projectData.get(0);
		String firstItemTestID=firstPositionItem.getTestID();
		Log.e("FirstItemPosition",firstItemTestID);
		LayoutInflater mInflater = (LayoutInflater) _context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		// A new row is inflated on each call. With a null parent, the layout_ attributes on the
		// row's XML root are not applied.
		View view=mInflater.inflate(R.layout.dashboard_child_row, null);
		
		// Compares with the test ID captured in the constructor. For example, if items 0 and 3
		// share test ID T, both rows turn white; other rows keep the layout's background.
		if(testID.equals(projectData.getTestID())){
			
			view.setBackgroundColor(Color.WHITE);
			
		}
		
		Log.e("DATATERDF",projectData.getTestID());

		ViewHolder holder=new ViewHolder();
		holder.mainRowLayout=(RelativeLayout) view.findViewById(R.id.main_relative_layout);
		holder.dateDeployed=(TextView) view.findViewById(R.id.TV_date_deployed);
		holder.projectName=(TextView) view.findViewById(R.id.TV_app_name);
		holder.size=(TextView) view.findViewById(R.id.TV_app_size);
		holder.versionName=(TextView) view.findViewById(R.id.TV_app_version);
		holder.appIcon=(ImageView) view.findViewById(R.id.IV_app_logo);
		holder.btnDetails=(Button) view.findViewById(R.id.Btn_details);
		holder.requiredOs=(TextView) view.findViewById(R.id.TV_required_os);
		holder.testDescription=(TextView) view.findViewById(R.id.TV_testDetails);
		holder.developerName=(TextView) view.findViewById(R.id.TV_developerName);
		view.setTag(holder);

		//Here i Set the width of Details Button
		LayoutParams detailButtonParams=holder.btnDetails.getLayoutParams();
		// Layout widths are in pixels: 100 px in portrait, raised to 160 px below in landscape.
		detailButtonParams.width=100;
		holder.btnDetails.setLayoutParams(detailButtonParams);
		//This condition is to check weather the device is at landscape mode
		if(_context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
		{
			detailButtonParams.width=160;
			holder.btnDetails.setLayoutParams(detailButtonParams);

		}

		RelativeLayout detailsLayout=(RelativeLayout) view.findViewById(R.id.Rl_detail);

		// The detail section starts hidden in every row.
		detailsLayout.setVisibility(View.GONE);

		// cacheInMemory keeps decoded logos in memory, so a row shown again reuses the bitmap.
		DisplayImageOptions options=new DisplayImageOptions.Builder().cacheInMemory(true).build();
		String imageUrl=projectData.getAppLogoUrl();
		ImageLoader imageLoader=ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(_context));
		imageLoader.displayImage(imageUrl, holder.appIcon,options);
		// Server dates use "yyyy-MM-dd HH:mm:ss" and are shown as month name, day, year, a dash,
		// then 12-hour time with AM/PM. If parsing fails, the date field is left empty rather than
		// showing the raw string.
		SimpleDateFormat formatReceived = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Both formats use the device's default locale, so month names and the AM/PM marker follow
		// the device language.
		SimpleDateFormat formatWanted =new SimpleDateFormat("MMM dd, yyyy - hh:mm a");
		String date_output="";
		try {
			Date received=formatReceived.parse(projectData.getDateDeployed());
			date_output = formatWanted.format(received);
		} catch (ParseException e) {

			e.printStackTrace();
		}
		holder.dateDeployed.setText(date_output);
		// Shown as name followed by the package in parentheses.
		holder.projectName.setText(projectData.getProjectName()+" ("+projectData.getAppPackage()+")");
		// The size string is shown as given, with "MB" appended and no unit conversion.
		holder.size.setText("Size: "+projectData.getAppPackageSize()+"MB");
		holder.versionName.setText("Version:"+projectData.getAppVersion());
		holder.requiredOs.setText("Minimum OS:"+projectData.getRequiredOs());
		holder.testDescription.setText(projectData.getTestDescription());
		holder.developerName.setText(projectData.getDeveloperName());
		holder.btnDetails.setOnClickListener(new OnClickListener() {


			@Override
			public void onClick(View v) {
				// Captured as final so the listener stores this row's item, not the position's
				// current contents at tap time.
				storeProjectDetailsOnSharedPreference(projectData);
				Intent i=new Intent(_context,VersionDetail.class);
				// CLEAR_TOP closes any activities above an existing VersionDetail in the task
				// instead of stacking them.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				_context.startActivity(i);

			}
		});
		// A tap anywhere on the row does the same as the details button.
		holder.mainRowLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				storeProjectDetailsOnSharedPreference(projectData);
				Intent i=new Intent(_context,VersionDetail.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				_context.startActivity(i);
			}
		});

		return view;
	}
	/**
	 * Writes 14 string fields of the chosen item under fixed keys. Each call overwrites the
	 * previous selection, so the file always holds the most recently tapped item.
	 */
	private void storeProjectDetailsOnSharedPreference(ProjectDetailDTO projectData) {
		SharedPreferences selected_project_detail_shared_preference= _context.getSharedPreferences("selected_project_detail_shared_preference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=selected_project_detail_shared_preference.edit();
		editor.putString("project_name", projectData.getProjectName());
		editor.putString("apk_name", projectData.getApkName());
		editor.putString("project_id", projectData.getProjectID());

		editor.putString("test_id",projectData.getTestID());
		editor.putString("package_url", projectData.getAppPackageUrl());
		editor.putString("package_size", projectData.getAppPackageSize());
		editor.putString("logo_url", projectData.getAppLogoUrl());
		editor.putString("deployed_date", projectData.getDateDeployed());
		editor.putString("version_name", projectData.getAppVersion());
		editor.putString("test_description", projectData.getTestDescription());
		editor.putString("folder_name", projectData.getFolderName());
		editor.putString("developer_name",projectData.getDeveloperName());
		editor.putString("required_os",projectData.getRequiredOs());
		editor.putString("package_name",projectData.getAppPackage());
		// commit writes synchronously, so the values are on disk before the click handler starts
		// VersionDetail.
		editor.commit();
	}
}
