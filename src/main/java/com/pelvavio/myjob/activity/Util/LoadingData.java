/*
 * Fetches job-site data off the UI thread, with the Integer passed to execute choosing one of
 * seven loaders in doInBackground. Each loader builds a URL on Util.url, parses the JSON reply and
 * appends results to the matching public list fields, which callers read once notified.
 * onPreExecute shows a progress dialog and onPostExecute cancels it, then sends message 1 to the
 * Handler for results 1, 2, 3, 5 and 6. The search and filter loaders also turn facet counts into
 * SiftInfo lists by pairing them with rows from a local SQLite table of the same name.
 */
package com.pelvavio.myjob.activity.Util;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;

import com.pelvavio.myjob.activity.Tab2_Guide;
import com.pelvavio.myjob.activity.db.DatabaseHelper;
import com.pelvavio.myjob.activity.entity.GuideInfo;
import com.pelvavio.myjob.activity.entity.PositionInfo;
import com.pelvavio.myjob.activity.entity.ResembleInfo;
import com.pelvavio.myjob.activity.entity.SiftInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadingData extends AsyncTask<Integer, Integer, Integer> {
		/**
		 * Created in onPreExecute and cancelled then nulled in onPostExecute.
		 */
		ProgressDialog progressDialog;
		public static int allnum=0;
		/**
		 * Sent as startPos in every paged request (search, recommend, guide list, filter).
		 */
		public int page=0;//页码
		/**
		 * Sent with similar-job requests and overwritten by selectResemble with the id of the last
		 * job returned.
		 */
		public String lastId="";//相似职位指定第一条职位最后获取的ID
		boolean resultflag=true;
		/**
		 * Used both to show the progress dialog and to open the local database in selectDB.
		 */
		Context mContext = null;
		/**
		 * PositionInfo results of modes 1, 2 and 7; doInBackground replaces it before each of
		 * those loaders runs.
		 */
		public List<PositionInfo> list;
		/**主页面搜索关键字*/
		String keyword="";
		/**
		 * Holds the six facet lists (salary, refreshTime, degree, experience, employerType,
		 * workType) filled by modes 1 and 7.
		 */
		public ListSerializable ls;
		public List<SiftInfo> list_SiftInfo;
		/**
		 * Ready-made query fragments for the filter search, concatenated into the URL as given.
		 */
		public List<String> list_sift;
		public List<GuideInfo> list_GuideInfo_title;
		public List<GuideInfo> list_GuideInfo_list;
		/**
		 * Filled by mode 5 (similar jobs) and mode 6 (all jobs of a company).
		 */
		public List<ResembleInfo> list_ResembleInfo;
		/**
		 * A job id for mode 5, but sent as the comId parameter in mode 6.
		 */
		String jobId="";
		/**
		 * flag false代表不是用关键字查询  true 代表用关键字查询
		 */
		boolean flag=true;
		/**
		 * Receives message 1 when loading completes; the filter constructor leaves it unset.
		 */
		Handler handler;
		// 构造方法
			public LoadingData(Context context,Handler handler,String keyword) {
				mContext = context;
				this.handler=handler;
				this.keyword=keyword;
			}
			//构造方法
			public LoadingData(Context context,Handler handler,String jobId,String lastId) {
				mContext = context;
				this.handler=handler;
				this.jobId=jobId;
				this.lastId=lastId;
			}
			//构造方法
			public LoadingData(Context context,Handler handler,String keyword,boolean flag) {
				mContext = context;
				this.handler=handler;
				this.keyword=keyword;
				this.flag=flag;
			}
			//构造方法					筛选
				public LoadingData(Context context,String keyword,List<String> list_sift) {
					mContext = context;
					this.keyword=keyword;
					this.list_sift=list_sift;
				}
		// 该方法运行在UI线程中,可以在该方法对显示界面进行初始化
		protected void onPreExecute() {
			System.out.println("异步操作执行开始");
			
			progressDialog = ProgressDialog.show(mContext, "提示", "正在请求数据请稍等......",
					false);

		}

		// doInBackground完成后,该方法被调用,对UI进行操作
		protected void onPostExecute(Integer result) {
			System.out.println("异步操作执行结束:" + result);
			progressDialog.cancel();
			progressDialog = null;
			switch (result) {
			case 1:
				handler.sendEmptyMessage(1);
				break;
			case 2:
				handler.sendEmptyMessage(1);
				break;
			case 3:
				handler.sendEmptyMessage(1);
				break;
			case 5:
				handler.sendEmptyMessage(1);
				break;
			case 6:
				handler.sendEmptyMessage(1);
				break;
			}
		}

	

		// 运行在子线程,根据参数选择要加载的数据
		@Override
		protected Integer doInBackground(Integer... params) {
			// Stays 0 for mode 4 and for any unknown mode, which makes onPostExecute send no
			// message.
			int result=0;
			switch (params[0]) {
				case 1:
					// Each case creates fresh lists before calling its loader, because the loaders
					// only add to them.
					ls=new ListSerializable();
					list=new ArrayList<PositionInfo>();
					selectdata();
					result=1;
					break;
				case 2:
					list=new ArrayList<PositionInfo>();
					recommenddata();
					result=2;
					break;
				case 3:
					list_GuideInfo_title=new ArrayList<GuideInfo>();
					list_GuideInfo_list=new ArrayList<GuideInfo>();
					GuideTitle();
					result=3;
					break;
				case 4:
					list_GuideInfo_list=new ArrayList<GuideInfo>();
					// Reads the category from the static Tab2_Guide.typeId; GuideTitle_item sends
					// message 1 itself, and result stays 0 so onPostExecute does not send another.
					GuideTitle_item(Tab2_Guide.typeId,true);
					break;
				case 5:
					list_ResembleInfo=new ArrayList<ResembleInfo>();
					selectResemble();
					result=5;
					break;
				case 6:
					list_ResembleInfo=new ArrayList<ResembleInfo>();
					selectother();
					result=6;
					break;	
				case 7:
					ls=new ListSerializable();
					list_SiftInfo=new ArrayList<SiftInfo>();
					list=new ArrayList<PositionInfo>();
					selectsift();
					result=7;
					break;	
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			int value = values[0];
			System.out.println("vlae：" + value);
		}
	//首页数据
		public void selectdata(){
			try {
				String jsondata="";
				// flag false means the keyword is a raw query string, appended without encoding or
				// city filter.
				if(!flag){
				System.out.println(Util.url+"searchJob.json?num="+Util.num+"&startPos="+page+keyword);
					jsondata=Util.getJSONData(Util.url+"searchJob.json?num="+Util.num+"&startPos="+page+keyword);
				}else
				{
					System.out.println("Util.CITY_ID>>>"+Util.CITY_ID);
					// The workplace parameter is added only when Util.CITY_ID is not "0"; "0"
					// means no city restriction.
					System.out.println(Util.url+"searchJob.json?num="+Util.num+"&startPos="+page+"&keyword="+Util.URLencode(keyword)+(Util.CITY_ID.equals("0")?"":"&workplace="+Util.CITY_ID));
					jsondata=Util.getJSONData(Util.url+"searchJob.json?num="+Util.num+"&startPos="+page+"&keyword="+Util.URLencode(keyword)+(Util.CITY_ID.equals("0")?"":"&workplace="+Util.CITY_ID));
				}
                System.out.println("搜索关键字:" + jsondata);
                JSONObject jsonobject = new JSONObject(jsondata);
                // Only err equal to "none" is parsed; otherwise errNo is logged and the lists stay
                // empty.
                if (jsonobject.getString("err").equals("none")) {
                	jsonobject = jsonobject.getJSONObject("res");
                	
                	// Every facet is read with getJSONObject, so a missing facet throws
                	// JSONException and ends parsing before the job list is read.
                	JSONObject jsonobject_facetFields = jsonobject.getJSONObject("facetFields");
		               //薪水范围查询
		            	JSONObject jsonobject_salary = jsonobject_facetFields.getJSONObject("salary");
		            	// Assigns a new list for each facet, then result() adds only options with
		            	// a nonzero count.
		            	ls.list_salary=new ArrayList<SiftInfo>();
		            	result(jsonobject_salary,ls.list_salary,"salary");
		            	//发布时间查询
		            	JSONObject jsonobject_refresh = jsonobject_facetFields.getJSONObject("refreshTime");
		            	ls.list_refreshTime=new ArrayList<SiftInfo>();
		            	result(jsonobject_refresh,ls.list_refreshTime,"refreshTime");
		            	//学历查询
		            	JSONObject jsonobject_degree = jsonobject_facetFields.getJSONObject("degree");
		            	ls.list_degree=new ArrayList<SiftInfo>();
		            	result(jsonobject_degree,ls.list_degree,"degree");
		            	//工作经验查询
		            	JSONObject jsonobject_experience = jsonobject_facetFields.getJSONObject("experience");
		            	ls.list_experience=new ArrayList<SiftInfo>();
		            	result(jsonobject_experience,ls.list_experience,"experience");
		            	//公司类型
		            	JSONObject jsonobject_employerType = jsonobject_facetFields.getJSONObject("employerType");
		            	ls.list_employerType=new ArrayList<SiftInfo>();
		            	result(jsonobject_employerType,ls.list_employerType,"employerType");
		            	//工作类型
		            	JSONObject jsonobject_workType = jsonobject_facetFields.getJSONObject("workType");
		            	ls.list_workType=new ArrayList<SiftInfo>();
		            	result(jsonobject_workType,ls.list_workType,"workType");
                	
                	
	               
	                JSONArray jsonarray = jsonobject.getJSONArray("jobElements");
	                for (int i = 0; i < jsonarray.length(); i++) {
	                	 JSONObject remp = jsonarray.getJSONObject(i);
	                	 PositionInfo positioninfo=new PositionInfo();
	                	 // id is read with getString, so a job without it throws and stops the
	                	 // loop; jobs already added remain in list.
	                	 positioninfo.setId(remp.getString("id"));
	                	 positioninfo.setComName(Util.getJson(remp, "comName"));
	                	 positioninfo.setJobName(Util.getJson(remp, "jobName"));
	                	 positioninfo.setRefTime(Util.getJson(remp, "refTime"));
	                	 positioninfo.setSalary(Util.getJson(remp, "salary"));
	                	 // Only the first workPlace entry supplies the province; an empty array
	                	 // throws JSONException here and stops the loop.
	                	 JSONArray workPlace = remp.getJSONArray("workPlace");
	                	 JSONObject workPlace_remp = workPlace.getJSONObject(0);
	                	 positioninfo.setProvId(Util.getJson(workPlace_remp, "provId"));
	                	 positioninfo.setProvName(Util.getJson(workPlace_remp, "provName"));
	                	 list.add(positioninfo);
	                }
                } else{
                	System.out.println(""
                            + jsonobject.getString("errNo"));
                }
	                
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// 职位推荐
		public void recommenddata() {
			try {
				
					System.out.println(Util.url+"recommendJob.json?num="+Util.num+"&startPos="+page);
					String jsondata = Util.getJSONData(Util.url+"recommendJob.json?num="+Util.num+"&startPos="+page);
					System.out.println("职位推荐:" + jsondata);
					JSONObject jsonobject = new JSONObject(jsondata);
	                if (jsonobject.getString("err").equals("none")) {
	               
	                JSONArray jsonarray = jsonobject.getJSONArray("res");
	                for (int i = 0; i < jsonarray.length(); i++) {
	                	 JSONObject remp = jsonarray.getJSONObject(i);
	                	 PositionInfo positioninfo=new PositionInfo();
	                	 positioninfo.setId(remp.getString("id"));
	                	 positioninfo.setComName(Util.getJson(remp, "comName"));
	                	 positioninfo.setJobName(Util.getJson(remp, "jobName"));
	                	 positioninfo.setRefTime(Util.getJson(remp, "refTime"));
	                	 positioninfo.setSalary(Util.getJson(remp, "salary"));
	                	 JSONObject workPlace_remp = remp.getJSONArray("workPlace").getJSONObject(0);
	                	 positioninfo.setProvId(Util.getJson(workPlace_remp, "provId"));
	                	 positioninfo.setProvName(Util.getJson(workPlace_remp, "provName"));
	                	 list.add(positioninfo);
	                }
                } else{
                	System.out.println(""
                            + jsonobject.getString("errNo"));
                }
					
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		// 求职指导标题
				public void GuideTitle() {
					try {
						
						System.out.println(Util.url+"newsType.json");
							String jsondata = Util.getJSONData(Util.url+"newsType.json");
							System.out.println("求职指导标题:" + jsondata);
							JSONObject jsonobject = new JSONObject(jsondata);
			                if (jsonobject.getString("err").equals("none")) {
			               
			                JSONArray jsonarray = jsonobject.getJSONArray("res");
			                for (int i = 0; i < jsonarray.length(); i++) {
			                	 JSONObject remp = jsonarray.getJSONObject(i);
			                	 GuideInfo guideinfo=new GuideInfo();
			                	 guideinfo.setTypeId(Util.getJson(remp, "typeId"));
			                	 guideinfo.setTypeName(Util.getJson(remp, "typeName"));
			                	 list_GuideInfo_title.add(guideinfo);
			                }
			                Tab2_Guide.list_GuideInfo_title=list_GuideInfo_title;
			                Tab2_Guide.typeId=list_GuideInfo_title.get(0).getTypeId();
			                //页面的列表
			                GuideTitle_item(list_GuideInfo_title.get(0).getTypeId(),true);
		                } else{
		                	System.out.println(""
		                            + jsonobject.getString("errNo"));
		                }
							
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				// 求职列表
						public void GuideTitle_item(String typeId,boolean flag) {
							try {
								
								System.out.println(Util.url+"newsList.json?num="+Util.num+"&startPos="+page+"&typeId="+typeId);
									String jsondata = Util.getJSONData(Util.url+"newsList.json?num="+Util.num+"&startPos="+page+"&typeId="+typeId);
									System.out.println("求职列表:" + jsondata);
									JSONObject jsonobject = new JSONObject(jsondata);
					                if (jsonobject.getString("err").equals("none")) {
					               
					                JSONArray jsonarray = jsonobject.getJSONArray("res");
					                for (int i = 0; i < jsonarray.length(); i++) {
					                	 JSONObject remp = jsonarray.getJSONObject(i);
					                	 GuideInfo guideinfo=new GuideInfo();
					                	 guideinfo.setId(Util.getJson(remp, "id"));
					                	 guideinfo.setAddTime(Util.getJson(remp, "addTime"));
					                	 guideinfo.setTitle(Util.getJson(remp, "title"));
					                	 list_GuideInfo_list.add(guideinfo);
					                }
					                
					                 System.out.println(list_GuideInfo_list.size()+"kkk");
					                if(flag){
					                	// Handler delivers the message on its own thread, so the
					                	// receiver sees it before onPostExecute has cancelled the
					                	// dialog.
					                	handler.sendEmptyMessage(1);
					                }
					                }else{
					                	System.out.println(""
					                            + jsonobject.getString("errNo"));
					                }
									
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}
		
		/**
		 * Loads jobs similar to jobId, starting after lastId, into list_ResembleInfo.
		 */
		public void selectResemble(){
			try {
				System.out.println(Util.url+"similarSearch.json?jobId="+jobId+"&lastId="+lastId);
				String jsondata = Util.getJSONData(Util.url+"similarSearch.json?jobId="+jobId+"&lastId="+lastId);
				System.out.println("相似职位:" + jsondata);
				JSONObject jsonobject = new JSONObject(jsondata);
                if (jsonobject.getString("err").equals("none")) {
              
                JSONArray jsonarray = jsonobject.getJSONArray("res");
                for (int i = 0; i < jsonarray.length(); i++) {
                	 JSONObject remp = jsonarray.getJSONObject(i);
                	 ResembleInfo resembleinfo=new ResembleInfo();
                	 resembleinfo.setId(remp.getString("id"));
                	 resembleinfo.setLinkJobId(Util.getJson(remp, "linkJobId"));
                	 resembleinfo.setLinkJobName(Util.getJson(remp, "linkJobName"));
                	 // Records the last item's id, so if res holds three jobs, lastId becomes the
                	 // third one's id; an empty res leaves lastId unchanged.
                	 if(i==jsonarray.length()-1){
                		 lastId=remp.getString("id");
                	 }
                	 list_ResembleInfo.add(resembleinfo);
                }
                }else{
                	System.out.println(""
                            + jsonobject.getString("errNo"));
                }
					
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
		
		/**
		 * Loads every job of the company whose id was passed in jobId.
		 */
		public void selectother(){
			try {
				System.out.println(Util.url+"allJobInfo.json?comId="+jobId);
				String jsondata = Util.getJSONData(Util.url+"allJobInfo.json?comId="+jobId);
				System.out.println("公司所有职位:" + jsondata);
				JSONObject jsonobject = new JSONObject(jsondata);
                if (jsonobject.getString("err").equals("none")) {
              
                JSONArray jsonarray = jsonobject.getJSONArray("res");
                for (int i = 0; i < jsonarray.length(); i++) {
                	 JSONObject remp = jsonarray.getJSONObject(i);
                	 ResembleInfo resembleinfo=new ResembleInfo();
                	 // The job's id and jobName go into the linkJobId and linkJobName fields, so
                	 // this list fills the same fields as the similar-job list, leaving id unset.
                	 resembleinfo.setLinkJobId(remp.getString("id"));
                	 resembleinfo.setLinkJobName(Util.getJson(remp, "jobName"));
                	 list_ResembleInfo.add(resembleinfo);
                }
                }else{
                	System.out.println(""
                            + jsonobject.getString("errNo"));
                }
					
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
		
		//筛选
		public void selectsift(){
			try {
				String str="";
				JSONArray jsonarray_cyc=null;
				// Entries are joined with no separator, so each one must bring its own leading '&'
				// and its own encoding. The keyword is encoded here, as in selectdata.
				for(int i=0;i<list_sift.size();i++){
					str=str+list_sift.get(i);
					 System.out.println(i+"=="+list_sift.get(i));
				}
				// The encoded keyword comes first, then the filter fragments, then num and
				// startPos.
				System.out.println(Util.url+"searchJob.json?keyword="+Util.URLencode(keyword)+str+"&num="+Util.num+"&startPos="+page);
				String jsondata = Util.getJSONData(Util.url+"searchJob.json?keyword="+Util.URLencode(keyword)+str+"&num="+Util.num+"&startPos="+page);
                System.out.println("筛选:" + jsondata);
                JSONObject jsonobject = new JSONObject(jsondata);
                if (jsonobject.getString("err").equals("none")) {
                	jsonobject = jsonobject.getJSONObject("res");
                	
                	JSONObject jsonobject_facetFields = jsonobject.getJSONObject("facetFields");
		               //薪水范围查询
		            	JSONObject jsonobject_salary = jsonobject_facetFields.getJSONObject("salary");
		            	// Unlike selectdata, the facet lists are not reassigned here; result()
		            	// adds into whatever lists ls already holds.
		            	result(jsonobject_salary,ls.list_salary,"salary");
		            	//发布时间查询
		            	JSONObject jsonobject_refresh = jsonobject_facetFields.getJSONObject("refreshTime");
		            	result(jsonobject_refresh,ls.list_refreshTime,"refreshTime");
		            	//学历查询
		            	JSONObject jsonobject_degree = jsonobject_facetFields.getJSONObject("degree");
		            	result(jsonobject_degree,ls.list_degree,"degree");
		            	//工作经验查询
		            	JSONObject jsonobject_experience = jsonobject_facetFields.getJSONObject("experience");
		            	result(jsonobject_experience,ls.list_experience,"experience");
		            	//公司类型
		            	JSONObject jsonobject_employerType = jsonobject_facetFields.getJSONObject("employerType");
		            	result(jsonobject_employerType,ls.list_employerType,"employerType");
		            	//工作类型
		            	JSONObject jsonobject_workType = jsonobject_facetFields.getJSONObject("workType");
		            	result(jsonobject_workType,ls.list_workType,"workType");
		            	System.out.println("----1-----");
		            	// A reply without jobElements leaves jsonarray_cyc null, so the facets are
		            	// kept but no jobs are added.
		            	try {
		            		jsonarray_cyc=jsonobject.getJSONArray("jobElements");
		            	} catch (Exception e) {
						}
		            	if(jsonarray_cyc!=null){
			                for (int i = 0; i < jsonarray_cyc.length(); i++) {
			                	 JSONObject remp = jsonarray_cyc.getJSONObject(i);
			                	 PositionInfo positioninfo=new PositionInfo();
			                	 positioninfo.setId(remp.getString("id"));
			                	 positioninfo.setComName(Util.getJson(remp, "comName"));
			                	 positioninfo.setJobName(Util.getJson(remp, "jobName"));
			                	 positioninfo.setRefTime(Util.getJson(remp, "refTime"));
			                	 positioninfo.setSalary(Util.getJson(remp, "salary"));
			                	 // getJSONArray here is outside the inner try, so a job with no
			                	 // workPlace key still throws and ends the loop.
			                	 JSONArray workPlace = remp.getJSONArray("workPlace");
			                	 // An empty workPlace array leaves the province fields unset but
			                	 // the job is still added, unlike in selectdata.
			                	 try {
									JSONObject workPlace_remp = workPlace.getJSONObject(0);
				                	 positioninfo.setProvId(Util.getJson(workPlace_remp, "provId"));
				                	 positioninfo.setProvName(Util.getJson(workPlace_remp, "provName"));
								} catch (Exception e) {
								}
			                	 list.add(positioninfo);
			                }
			                System.out.println("多长啊："+list.size());
                	}
                } else{
                	System.out.println(""
                            + jsonobject.getString("errNo"));
                }
					
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}

		
		/**
		 * Reads the option rows from table tableName and uses each row's id as the key into the
		 * facet object. Rows whose count string is "0" are skipped; e.g. counts "5", "0", "2" for
		 * three rows add the first and third with numbers 5 and 2. A row id missing from the JSON
		 * throws, and because the catch is outside the loop, the remaining rows are dropped while
		 * earlier ones stay.
		 */
		private void result(JSONObject jsonobject,List<SiftInfo> list,String tableName){
			List<SiftInfo> list_SiftInfo1=selectDB(tableName);
        	try {
        		for(int i=0;i<list_SiftInfo1.size();i++){
        			String num=jsonobject.getString(list_SiftInfo1.get(i).getId());
        			if(!num.equals("0")){
        				list_SiftInfo1.get(i).setNumber(num);
        				list.add(list_SiftInfo1.get(i));
        			}
        		}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		/*
		 * 查询数据库
		 */
		private List<SiftInfo> selectDB(String NAME) {
			List<SiftInfo>  siftInfos=new ArrayList<SiftInfo>();
			// A helper is opened and closed on every call, so one search opens the database six
			// times, once per facet.
			DatabaseHelper dh = new DatabaseHelper(mContext);
			SQLiteDatabase db = dh.getReadableDatabase();
			Cursor cursor = db
				.query(NAME, null, null, null, null, null, null);
			
			System.out.println(NAME+":"+cursor.getCount());
			while (cursor.moveToNext()) {
				SiftInfo siftinfo=new SiftInfo();
				siftinfo.setId(cursor.getString(cursor
						.getColumnIndex("id")));
				
				siftinfo.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				siftInfos.add(siftinfo);
			}
			 // The cursor is closed before the database and helper, in that order.
			 cursor.close(); 
			db.close();
			dh.close();
			return siftInfos;
		}
}
