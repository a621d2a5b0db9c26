/*
 * A dialog for browsing folders on external storage and picking one; the choice is written to
 * ActivitySlideShowPath.prefFolderAbsolutePath. The constructor opens the saved folder, or the
 * storage root when none is saved. openFolder checks the media state, lists and sorts the folder
 * and records it in useUriFile. fillFolder then builds the rows, the adapter, the ListView and the
 * whole layout, and sets them as the dialog content. Tapping a folder row goes back into
 * openFolder. Tapping a file row, or pressing the "use" button, stores useUriFile and dismisses
 * the dialog.
 */
package com.cysavik.player;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/*
 * Чтение папок и фалов покоторым можно проходить.
 */
class DialogReadFolder extends Dialog {

	/**
	 * One list entry: the label shown, the absolute path it leads to, and a drawable resource id
	 * for its icon.
	 */
	public class Row {
		private String text;
		private String file;
		private int resid;

		Row(String text,String file, int resid) {
			this.text = text;
			this.file = file;
			this.resid = resid;
		}

		public int getDwId() {
			return this.resid;
		}

		public String getText() {
			return this.text;
		}
		
		public String getFile() {
			return this.file;
		}
		public boolean isSelectable() {
			return true;
		}
	}

	/**
	 * Shows the Row list it is given. It keeps a reference to that same list, so row positions
	 * here match the indices openNewFolder reads from tmpRow.
	 */
	public class myAdapter extends BaseAdapter {
		private Context ctx;
		/**
		 * Same value as ViewGroup.LayoutParams.WRAP_CONTENT.
		 */
		private final int WC = -2;
		private ArrayList<Row> tmpRow;

		public myAdapter(Context ctx, ArrayList<Row> data) {
			this.ctx = ctx;
			this.tmpRow = data;
		}
		@Override
		public int getCount() {
			// A null list makes size() throw, and the catch turns that into an empty list.
			try {
				return this.tmpRow.size();
			} catch (Exception e) {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return this.tmpRow.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id; the click handler uses the position to index tmpRow.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call builds a new horizontal row of icon and label and ignores convertView.
			LinearLayout layout = new LinearLayout(ctx);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER_VERTICAL);

			Row row = null;
			row = this.tmpRow.get(position);

			ImageView img = new ImageView(ctx);
			// An id of zero or less leaves the ImageView without a picture.
			if(row.getDwId() > 0) img.setImageResource(row.getDwId());
			img.setPadding(0, 2, 5, 0);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					WC, WC);
			param.topMargin = 5;
			param.bottomMargin = 5;

			layout.addView(img, param);

			TextView text = new TextView(ctx);
			text.setText(row.getText());
			text.setTextColor(Color.rgb(33, 33, 33));
			text.setTextSize(15);
			LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
					WC, WC);
			param2.leftMargin = 5;
			param2.topMargin = 5;
			param2.bottomMargin = 5;

			layout.addView(text, param2);

			return layout;
		}
	}

	final int FP = ViewGroup.LayoutParams.FILL_PARENT;
	final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	TextView moveFileTextPuth,moveFileTextTop;
	Button moveFileMove, moveFileClose;
	Button internalSD;
	ListView lv;
	LinearLayout contentLayoutPuth;
	LinearLayout contentLayoutSDCard;
	LinearLayout contentLayoutButton;	
	LinearLayout.LayoutParams paramsMoveFileTextTop, paramsMoveFileTextPuth,paramsMoveFileMove,paramsMoveFileClose,pinternalSD,paramsLV;
	LinearLayout.LayoutParams pfavorite;
	LinearLayout mainLayoutShow;
	LinearLayout.LayoutParams paramsMainLayoutShow;
	/**
	 * Set by updateFlashAccess. Only boolFlashWrite decides whether openFolder lists anything.
	 */
	boolean boolFlashAccess = false, boolFlashWrite = false;
	ArrayList<Row> tmpRow;
	Context ctx;
	/**
	 * Path of the folder whose listing was last read; setUseNewReadFolder copies it into the
	 * preference.
	 */
	String useUriFile;

	public DialogReadFolder(Context view) {
		super(view);
		
		ctx = view;
		setTitle(ctx.getResources().getString(R.string.autoChangePath));
		// If the saved path is not a directory, openFolder falls back to the storage root.
		if(ActivitySlideShowPath.prefFolderAbsolutePath != null && ActivitySlideShowPath.prefFolderAbsolutePath.length() != 0) openFolder(ActivitySlideShowPath.prefFolderAbsolutePath);
		else openFolder(Environment.getExternalStorageDirectory().getAbsolutePath());	
	}
	/*
	 * Открываем указаную папку
	 */
	private void openFolder(String file) {
		// When storage is read-only or not mounted, nothing is rebuilt and the dialog keeps its
		// previous content, or has none on first open.
		updateFlashAccess();
		if (boolFlashWrite) {
			try {
				File f = new File(file);
				if(f.isDirectory())  {
					File[] moveFile = f.listFiles();
					try {
						// File.compareTo orders by path name. On a null listing, sort throws, the
						// empty catch absorbs it and fillFolder gets null.
						Arrays.sort(moveFile); //Сортировка списка
					} catch (Exception e) {}
					// Set before the list is built, only when the listing was read; this is the
					// folder the "use" button will store.
					if (moveFile != null) useUriFile = f.toString();
					// A null listing makes fillFolder build nothing, so the shown view stays as it
					// was.
					fillFolder(moveFile,file);
				} else {
					// Открываем основной каталог sdcard
					openFolder((Environment.getExternalStorageDirectory().getAbsolutePath()));
				}
			} catch (Exception e) {}
		}
	}
	/*
	 * Заполняем папку указанным списком файлов
	 */
	private void fillFolder(File[] fileMove, String file) {
		// A new list replaces the old one each time; the old adapter keeps its own reference.
		tmpRow = null;
		tmpRow = new ArrayList<Row>();
		// Files lying directly in this folder are listed even when isImage rejects their
		// extension.
		File f2 = new File(Environment.getExternalStorageDirectory(),"/data/com.cysavik.wallpapers/cache/favorite");
		String addFavoriteAbsolutePath = f2.getAbsolutePath();
		File fParent = new File(file);
		// A ".." row leads to the parent folder, e.g. "/storage/emulated/0" gets a row pointing to
		// "/storage/emulated". The filesystem root gets none.
		if(fParent.getParent() != null) tmpRow.add(new Row("..", new File(file).getParentFile().getAbsolutePath(), R.drawable.folder_up_32));
		if(fileMove != null) {
			for (File fileObject : fileMove) {
				// Folders whose names start with "." are not listed as folders.
				if (fileObject.isDirectory() & fileObject.getName().startsWith(".") == false) { // проверяем является ли значение объектом File папкой или нет
					tmpRow.add(new Row(fileObject.getName(),  new File(fileObject.getAbsolutePath()).getAbsolutePath(), R.drawable.folder_32));
				} else if (isImage(fileObject) | fileObject.getParent().equals(addFavoriteAbsolutePath)) {
					tmpRow.add(new Row(fileObject.getName(), new File(fileObject.getAbsolutePath()).getAbsolutePath(), R.drawable.free_image_32));
				}
			}
			lv = null;
			lv = new ListView(ctx);
			lv.setCacheColorHint(0);
			myAdapter adapter = new myAdapter(ctx, tmpRow);
			lv.setAdapter(adapter); // устанавливаем адаптер списку
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() { // обработчик нажатий на элементы списка
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							openNewFolder(position);
						}
					});
			// The container and the bars must be created before the addView calls below. The path
			// text is set after voidContentLayout because that method writes the "sdcard/"
			// placeholder into it.
			mainLayoutShowNull();
			voidContentLayout();
			moveFileTextPuth.setText(file);
			paramsLV =  new LinearLayout.LayoutParams(FP, FP);
			// Weight 1 lets the list take whatever height is left between the path bar and the
			// button bar.
			paramsLV.weight = 1;
			mainLayoutShow.addView(contentLayoutSDCard);
			mainLayoutShow.addView(contentLayoutPuth);
			mainLayoutShow.addView(lv, paramsLV);
			mainLayoutShow.addView(contentLayoutButton);
			// Each navigation replaces the dialog's whole content with the newly built tree.
			setContentView(mainLayoutShow,new ViewGroup.LayoutParams(FP, FP));
		}
	}
	/*
	 * Проверяем является ли файл изображением
	 */
	private boolean isImage(File file) {
		try {
			// Lowercasing lets ".JPG" match ".jpg". The ".cache" suffix is accepted alongside the
			// image extensions.
			String fullPath = file.getAbsolutePath().toLowerCase();
			if (fullPath.endsWith(".png")) return true;
			if (fullPath.endsWith(".jpg")) return true;
			if (fullPath.endsWith(".jpeg")) return true;
			if (fullPath.endsWith(".bmp")) return true;
			if (fullPath.endsWith(".gif")) return true;
			if (fullPath.endsWith(".webp")) return true;
			if (fullPath.endsWith(".cache")) return true;
		} catch (Exception e) {
		}
		return false;
	}
	/*
	 * Задаем разметку в главном окне
	 */
	private void mainLayoutShowNull() {
		mainLayoutShow = null;
		mainLayoutShow = new LinearLayout(ctx);
		mainLayoutShow.setOrientation(LinearLayout.VERTICAL);
		mainLayoutShow.setBackgroundColor(Color.rgb(214, 215, 214));
		mainLayoutShow.setGravity(Gravity.TOP);
		// Minimum size comes from Load.DISPLAY_MAIN_HEIGHT and Load.DISPLAY_MAIN_WIDTH.
		mainLayoutShow.setMinimumHeight(Load.DISPLAY_MAIN_HEIGHT);
		mainLayoutShow.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);
	}
	/*
	 * Задаем кнопки.
	 */
	private void voidContentLayout(){
		// Builds new buttons and bars on every navigation, so the listeners below always act on
		// the current dialog state.
		contentLayoutPuth = new LinearLayout(ctx);
		contentLayoutPuth.setOrientation(LinearLayout.HORIZONTAL);
		contentLayoutPuth.setGravity(Gravity.LEFT);
		contentLayoutPuth.setBackgroundColor(Color.WHITE);
		contentLayoutButton = new LinearLayout(ctx);
		contentLayoutButton.setOrientation(LinearLayout.HORIZONTAL);
		contentLayoutButton.setGravity(Gravity.CENTER_HORIZONTAL);
		moveFileMove = new Button(ctx);
		moveFileMove.setText(ctx.getString(R.string.autoChangeFolderUse));
		paramsMoveFileMove = new LinearLayout.LayoutParams(FP, WC);
		// Equal weights of 50 split the button row in half between cancel and use.
		paramsMoveFileMove.weight = 50;
		moveFileMove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					setUseNewReadFolder();
				} catch (Exception e) {
				}
			}
		});
		moveFileClose = new Button(ctx);
		moveFileClose.setText(ctx.getString(R.string.autoChangeFolderCancal));
		paramsMoveFileClose = new LinearLayout.LayoutParams(FP, WC);
		paramsMoveFileClose.weight = 50;
		moveFileClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					dismiss();
				} catch (Exception e) {}
			}
		});
		internalSD = new Button(ctx);
		internalSD.setText(ctx.getString(R.string.autoChangeFolderSD));
		pinternalSD = new LinearLayout.LayoutParams(FP, WC);
		pinternalSD.weight = 50;
		pinternalSD.setMargins(0, 3, 0, 3);
		internalSD.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					setInternalSDCard();
				} catch (Exception e) {}
			}
		});
		//Создание вью--------------------------------------------------------------------------------------------------------------------------------------
		contentLayoutSDCard = new LinearLayout(ctx);
		contentLayoutSDCard.setOrientation(LinearLayout.HORIZONTAL);
		contentLayoutSDCard.setGravity(Gravity.CENTER);
		contentLayoutSDCard.addView(internalSD, pinternalSD);
		
		moveFileTextPuth = new TextView(ctx);
		// Placeholder; fillFolder replaces it with the current path.
		moveFileTextPuth.setText("sdcard/");
		moveFileTextPuth.setTextColor(Color.BLACK);
		moveFileTextPuth.setTextSize(12);
		moveFileTextPuth.setGravity(Gravity.CENTER_VERTICAL);
		paramsMoveFileTextPuth = new LinearLayout.LayoutParams(FP, WC);
		paramsMoveFileTextPuth.bottomMargin = 5;
		paramsMoveFileTextPuth.topMargin = 5;
		paramsMoveFileTextPuth.rightMargin = 1;
		paramsMoveFileTextPuth.leftMargin = 1;
		contentLayoutPuth.addView(moveFileTextPuth, paramsMoveFileTextPuth);
		contentLayoutButton.addView(moveFileClose, paramsMoveFileClose);
		contentLayoutButton.addView(moveFileMove, paramsMoveFileMove);	
	}
	
	private void setInternalSDCard(){
		// The storage root goes through openFolder, so it is listed only when storage is writable.
		openFolder((Environment.getExternalStorageDirectory().getAbsolutePath()));
	}
	/*
	 * Переход по папкам | переприсвоение каталога
	 */
	private void openNewFolder(int position){
		try {
			// A row that is a directory is opened. Any other row applies the folder currently
			// listed, not the file itself: tapping an image in "/sdcard/Pictures" stores
			// "/sdcard/Pictures". Exceptions such as a bad index are swallowed.
			if ((tmpRow != null | tmpRow.size() > 0) && tmpRow.get(position).getFile() != "null" && tmpRow.get(position).getFile().length() > 0){
				if(new File(tmpRow.get(position).getFile()).isDirectory()) openFolder(tmpRow.get(position).getFile());
				else setUseNewReadFolder();
			}
		} catch (Exception e){}	
	}
	/*
	 * Применяем новые настройки и закрываемся
	 */
	private void setUseNewReadFolder(){
		// While no folder listing has been read, the button does nothing and the dialog stays
		// open.
		if(useUriFile != null) {
			ActivitySlideShowPath.prefFolderAbsolutePath = useUriFile;
			dismiss();
		}
	}
	/*
	 * Проверка на доступность внешней SD карты
	 */
	private void updateFlashAccess() {
		// MEDIA_MOUNTED allows read and write, MEDIA_MOUNTED_READ_ONLY allows only reading, and
		// any other state allows neither.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			boolFlashAccess = true;
			boolFlashWrite = true; /* мы можем читать и писать */
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			boolFlashAccess = true;
			boolFlashWrite = false; /* мы можем только читать */
		} else {
			boolFlashAccess = false;
			boolFlashWrite = false; /* нет доступа */
		}
	}
}
