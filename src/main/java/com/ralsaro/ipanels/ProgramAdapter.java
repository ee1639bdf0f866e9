/*
 * Binds each Program in the list to a ProgramItem row, building a language-dependent tip from its
 * type. The row's check, edit and delete clicks go to one listener together with the row's
 * position. Rows are reused through a ViewHolder kept in the view's tag.
 */
package com.ralsaro.ipanels;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.solsanor.common.Lan;
import com.solsanor.ui.Program;
import com.solsanor.ui.ProgramItem;

import java.util.List;

public class ProgramAdapter extends  ArrayAdapter<Program> {//节目适配器
	class ViewHolder{//辅助类
		ProgramItem proItem;
	}
	
	public interface OnProgramAdapterListener{//节目适配器监听接口
		public void OnCheckClick(int position,int check);
		public void OnEditClick(int position);
		public void OnDeleteClick(int position);
	}
	
	/**
	 * Layout inflated for new rows; it must contain a ProgramItem with id pi_item.
	 */
	private int resourceId;
	private OnProgramAdapterListener listener;
	
	public ProgramAdapter(Context context, int textViewResourceId,List<Program> objects) {
		super(context, textViewResourceId, objects);
		resourceId=textViewResourceId;
	}
	
	/**
	 * Must be set before any row is clicked, since the row callbacks call listener directly.
	 */
	public void setOnProgramAdapterClickListener(OnProgramAdapterListener listener){
		this.listener=listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Program pro=getItem(position);
		View view;
		ViewHolder viewHolder;
		if(convertView==null){
			view=LayoutInflater.from(getContext()).inflate(resourceId, null);
			viewHolder=new ViewHolder();
			viewHolder.proItem=(ProgramItem) view.findViewById(R.id.pi_item);
			view.setTag(viewHolder);
		}
		else{
			view=convertView;
			viewHolder=(ViewHolder) view.getTag();
		}
		// Set again on every bind because a reused row must report the position it now shows, not
		// the one it was created for.
		viewHolder.proItem.setOnProgramItemClickListener(new ProgramItem.OnProgramItemListener(){
			@Override
			public void OnCheckClick(int check) {
				listener.OnCheckClick(position, check);
			}
			@Override
			public void OnEditClick() {
				listener.OnEditClick(position);
			}
			@Override
			public void OnDeleteClick() {
				listener.OnDeleteClick(position);
			}
		});
		viewHolder.proItem.setCheck(pro.getCheck());
		viewHolder.proItem.setSerialNumber(pro.getSerialNumber());
		viewHolder.proItem.setContent(pro.getContent());
		String tip="";
		// Types 0 and 1 show alias, action and stay, so getAction and getStay must be valid
		// indexes into their matrices. Type 2 shows only the alias, and any other type gets an
		// empty tip.
		if(pro.getType()==0||pro.getType()==1){//类型0和1显示动作和停留
			tip=Lan.alias[Lan.sel]+":"+pro.getAlias()+" ";
			tip+=Lan.action[Lan.sel]+":"+Lan.actionMatrix[Lan.sel][pro.getAction()]+" ";
			tip+=Lan.stay[Lan.sel]+":"+Lan.stayMatrix[Lan.sel][pro.getStay()];
		}
		else if(pro.getType()==2){
			tip=Lan.alias[Lan.sel]+":"+pro.getAlias();
		}
		viewHolder.proItem.setTip(tip);
		viewHolder.proItem.setEditText(Lan.edit[Lan.sel]);
		viewHolder.proItem.setDeleteText(Lan.delete[Lan.sel]);
		return view;
	}
}
