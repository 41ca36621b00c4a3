/*
 * Turns a list of ProjectDTO items into rows showing the project name, a "Developer:" line, a
 * "Last Update:" time reformatted from the server's "yyyy-MM-dd HH:mm:ss" text, and a logo loaded
 * by Universal Image Loader. Each getView call inflates a fresh row and fills it from the item at
 * that position. The adapter adds no click handling of its own.
 */
package com.ralmelix.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmelix.R;
import com.ralmelix.dto.ProjectDTO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ProjectListAdapter extends BaseAdapter{

	private class ViewHolder{
		TextView projectName;
		TextView developerName;
		TextView lastUpdate;
		ImageView appIcon;
	}
	Context _context;
	List<ProjectDTO> _projectData;
	ProjectDTO projectDetailData;
	String testID;

	/**
	 * Keeps the caller's list reference, so getCount and getItem read whatever that list holds at
	 * call time.
	 */
	public ProjectListAdapter(Context context,List<ProjectDTO> projectData){
		this._context=context;
		_projectData=projectData;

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
		final ProjectDTO projectData=(ProjectDTO) getItem(position);  

		LayoutInflater mInflater = (LayoutInflater) _context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		// A new row is inflated on every call; convertView is not consulted.
		View view=mInflater.inflate(R.layout.project_row, null);


		ViewHolder holder=new ViewHolder();
		holder.projectName=(TextView) view.findViewById(R.id.TV_project_name);
		holder.developerName=(TextView) view.findViewById(R.id.TV_developer_name);
		holder.lastUpdate=(TextView) view.findViewById(R.id.TV_last_update);
		holder.appIcon=(ImageView) view.findViewById(R.id.IV_app_logo);

		DisplayImageOptions options=new DisplayImageOptions.Builder().cacheInMemory(true).build();
		
		holder.projectName.setText(projectData.getProjectName());
		String serverDate=projectData.getLastUpdate();
		SimpleDateFormat formatReceived = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Unlike the dashboard format, this one has no dash between the date and the time.
		SimpleDateFormat formatWanted =new SimpleDateFormat("MMM dd, yyyy hh:mm a");
		// If parsing fails, output stays empty and the row reads just "Last Update: ".
		String output="";
		try {
			Date received=formatReceived.parse(serverDate);
			output=formatWanted.format(received);
		} catch (ParseException e) {

			e.printStackTrace();
		}
		holder.developerName.setText("Developer: "+projectData.getDeveloperName());
		holder.lastUpdate.setText("Last Update: "+output);
		String imageUrl=projectData.getProjectLogoUrl();
		ImageLoader imageLoader=ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(_context));
		imageLoader.displayImage(imageUrl, holder.appIcon,options);
		return view;
	}
}
