package com.rennedor.befree.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import befree.cascada.com.befree.R;

//TODO: Esta clase deberia ser rehuesada con la clase de main, y quitar el cursorAdapter
public class SentencesCursorAdapter extends CursorAdapter {
	public interface OnSentenceCursorListener{
		public void OnItemListSave(int itemID, String newValue, boolean isSentence);
		boolean IsDeleteModeOn();
	}
	
	private Context context;
	private boolean answers;
	private int focusedRow = -1;
	private OnSentenceCursorListener listener;

	public SentencesCursorAdapter(Context context, Cursor c,
			boolean answers, OnSentenceCursorListener listener) {
		// The content observer flag makes the adapter react when the cursor's data changes.
		super(context, c, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
		this.context = context;
		this.answers = answers;
		this.listener = listener;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
		// handle visibility
		
		TextView sentenceTxtView = view.findViewById(R.id.itemListTxtView);
		sentenceTxtView.setText(cursor.getString(cursor.getColumnIndex("text")));
		
		int position = cursor.getPosition();
		view.setBackgroundResource(getBackgroundColorResource(position));
		
		View trashCan = view.findViewById(R.id.trashCanImgView);
		trashCan.setVisibility(View.INVISIBLE);	

		//TODO: agregar el componente para save en una vista aparte para que no se asigne denuevo en cada bindview
		boolean addNew = isPlusRow(cursor);

		if(addNew){//add new value view setup/adaption
			sentenceTxtView.setVisibility(View.GONE);
			final ImageButton addItemListBtn = view.findViewById(R.id.addListItemBtn);
			addItemListBtn.setVisibility(View.VISIBLE);
		}
	}
	// The "+" row and the other rows get views of their own type, so a recycled view keeps the
	// button setup that newView gave it.
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isPlusRow((Cursor) getItem(position)) ? 1 : 0;
	}

	// Lists of questions and sentences end on the main sentence's row, which is shown as "+".
	private boolean isPlusRow(Cursor cursor) {
		return (!answers)&&cursor.getString(cursor.getColumnIndex("main")).equalsIgnoreCase("yes");
	}

	private void save(boolean plusItem, String newValue, ImageButton addItemListBtn) {
		// -1 is what the listener receives whenever plusItem is true.
		int id = -1; //in case of adding plusItem from question (adding new question)
		if(!plusItem){
			Cursor c = this.getCursor();
			c.moveToPosition(focusedRow);
			id = c.getInt(c.getColumnIndex("_id"));
		}
		// The value is uppercased here, so " hola " typed in the dialog reaches the listener as
		// "HOLA"; the last argument is true when the adapter is not showing answers.
		listener.OnItemListSave(id, newValue.toUpperCase(), !answers);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.list_item_fragment, parent, false);
		final ImageButton addItemListBtn = view.findViewById(R.id.addListItemBtn);
		//TODO: agregar el componente para save en una vista aparte para que no se asigne denuevo en cada newview
		final boolean plusItem = isPlusRow(cursor);

		// The click handler is attached once, when the view is created, and plusItem is captured
		// from the cursor row at that moment.
		if(plusItem){//add new value/word 
			addItemListBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Delete mode is checked on each click, so taps are ignored while it is on.
					if(!listener.IsDeleteModeOn())
						addItem(plusItem, addItemListBtn); //do nothing if delete mode is on
				}
			});
		} else {//a tap on an existing row edits it through the same dialog
			((AdapterView<?>) parent).setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> list, View row, int position, long id) {
					focusedRow = position;
					if(!listener.IsDeleteModeOn())
						addItem(false, addItemListBtn);
				}
			});
		}
		return view;
	}
	private void addItem(final boolean plusItem, final ImageButton addItemListBtn) {
		LayoutInflater li = LayoutInflater.from(context);
		View promptsView = li.inflate(R.layout.input_dialog, null);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				context);

		alertDialogBuilder.setView(promptsView);

		final EditText editText = promptsView
				.findViewById(R.id.edittext);

		// Back or a touch outside cannot dismiss the dialog, so it closes only through OK or
		// Cancel.
		alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton(
						context.getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								String newValue = editText.getText().toString()
										.trim()
										.toLowerCase();
								// Input is trimmed first, so whitespace-only text counts as empty
								// and nothing is saved.
								if(!newValue.isEmpty())//nothing to add
									save(plusItem, newValue, addItemListBtn);
							}
						})
				.setNegativeButton(context.getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

		AlertDialog alert = alertDialogBuilder.create();
		alert.show();
	}

	/**
	 * Row 0 and other even positions get itemListLight and odd ones get itemListDark, so rows
	 * alternate starting light.
	 */
	public static int getBackgroundColorResource(int position) {
		int colorResource;
		if (position % 2 == 1)
			colorResource = R.color.itemListDark;
		else
			colorResource = R.color.itemListLight;
		return colorResource;
	}

}
