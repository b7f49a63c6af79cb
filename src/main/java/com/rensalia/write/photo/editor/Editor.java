/*
 * Builds a picture from a base photo, extra photos or stickers, text objects and freehand drawing
 * layers, all stacked as children of one FrameLayout, and then saves or shares it as a JPEG.
 * onCreate wires the toolbar so that each button hides the submenu panels and shows its own, or
 * stacks a new DrawView layer on top for drawing. Selectable objects are kept both as children of
 * contenedor and in objetos, and drawing layers in drawViewsList. The touch overlay
 * contenedorEventos is brought to the front after objects are added, so transformarImagen can
 * move, pinch-scale and rotate objetoSeleccionado, or pick the topmost object under a tap. Saving
 * renders the whole container to a bitmap, writes it under RUTA_FOTOS and asks the media scanner
 * to index it.
 */
package com.rensalia.write.photo.editor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;

public class Editor  extends Activity {

	//HERRAMIENTAS
	private final int GOMA = 0;
	/**
	 * Tool codes, starting with GOMA = 0 above. They are passed to DrawView.setHerramienta and
	 * stored in tipopincel and herramienta_seleccionada.
	 */
	private final int LAPIZ = 1;
	private final int BOLI = 2;
	private final int FOSFI = 3;
	private final int PINCEL = 4;
	private final int ROTU = 5;
	private final int CRAYON = 6;

	/**
	 * Number of fonts offered by iniciaListaTextTypedef, which expects drawables fuente1..fuente16
	 * and assets fuente1.ttf..fuente16.ttf.
	 */
	private int NUM_FUENTES = 16;

	/**
	 * Swatch colours as hex strings without '#'. Entry i goes with view id and drawable "color" +
	 * (i + 1), and callers prepend '#' before Color.parseColor.
	 */
	private ArrayList<String> colorList = new ArrayList<String>(Arrays.asList(
					"000000",
					"0bee56",
					"178b3d",
					"1cb484",
					"1f44e4",
					"1fcbe4",
					"24ff00",
					"7c1fe4",
					"af1fe4",
					"d20f94",
					"ed82cb",
					"fcff00",
					"ff0006",
					"ff6600",
					"ffa200",
					"ffffff"
));
	/**
	 * Gradient presets, each made of two hex colours joined by '_'. iniciaListaGradientColor
	 * splits an entry into its start and end colour and shows drawable "gradient" + (i + 1) for
	 * it.
	 */
	private ArrayList<String> degradadoList = new ArrayList<String>(Arrays.asList(
					"0006ff_000000",
					"0006ff_ffffff",
					"07f54a_82e3ff",
					"132b8e_6d36dc",
					"255f0e_07f54a",
					"7b4311_ff9000",
					"82e3ff_132b8e",
					"b60000_000000",
					"b60000_ff3c00",
					"e5ff0e_255f0e",
					"fd97c0_ff0000",
					"ff0000_6d36dc",
					"ff003c_ffffff",
					"ff3c00_7b4311",
					"ff9000_e5ff0e"
));

	/**
	 * Frame drawn around the selected object. Each path that adds a new frame first removes the
	 * old one, so the container holds at most one.
	 */
	SeleccionView cuadroSeleccion = null;
	/**
	 * Seed for getNextId, which increments before it returns, so the first id handed out is 126.
	 */
	int contador_identificadores = 125;
	ObjetoEditorAcciones objetoSeleccionado;
	/**
	 * Finger position at ACTION_DOWN. A one-finger drag adds the finger's offset from it to
	 * mover_objeto_xini/yini, which hold the object's own position at that moment.
	 */
	float mover_xini;
	float mover_yini;
	float mover_objeto_xini;
	float mover_objeto_yini;
	/**
	 * Finger distance and finger angle at the start of a two-finger gesture. They are the
	 * baselines that later scale and rotation are measured against.
	 */
	double separacion_dedos = 0.0;
	/**
	 * Width and width/height ratio of the selected view when a pinch starts, so an image keeps its
	 * aspect ratio while it is resized.
	 */
	float widthOriginal;
	float proporcionOriginal;
	Common c;
	double angulo_dedos = 0.0;
	double rotacionOriginal;
	/**
	 * Gesture state: 0 means nothing has started yet (so a release counts as a tap), 1 means a
	 * one-finger drag and 2 means a two-finger pinch/rotate. finalizarAccion resets it to 0.
	 */
	int accion_iniciada = 0;
	FrameLayout contenedor;
	/**
	 * Overlay inside contenedor that receives the editing touches. It must stay above the objects,
	 * which is why each add method brings it to the front.
	 */
	View contenedorEventos;
	/**
	 * Current colour as a "#rrggbb" string, or "-1" after the eraser was chosen. The pencil and
	 * brush buttons turn "-1" back into this default. coloractual holds the parsed int that new
	 * DrawView layers receive.
	 */
	String colorSeleccionado = "#00a4f9";

	/**
	 * Stroke width; setTamanyoTrazo stores it as a fraction of a tenth of the container width.
	 */
	float tamanyoTrazo = 20;

	/**
	 * Selectable objects in stacking order, with the last one on top. The tap hit test walks this
	 * list from the end.
	 */
	ArrayList<ObjetoEditorAcciones> objetos;
	/**
	 * Drawing layers in creation order. deshacer pops from the end, and drawViewActual is the
	 * layer that strokes and undo act on.
	 */
	ArrayList<DrawView> dibujos;
	ArrayList<DrawView> drawViewsList = new ArrayList<DrawView>();
	DrawView drawViewActual;

	/**
	 * Text size captured at ACTION_DOWN; pinch scaling of text is computed from it.
	 */
	float tamanyoInicial = 10;
	//HERRAMIENTAS
	int herramienta_seleccionada = GOMA;
	/**
	 * Guards the global layout listener so the first drawing layer is created only once.
	 */
	boolean inicializado = false;
	int coloractual = Color.BLUE;
	
	/**
	 * Set on ACTION_DOWN when the touch begins outside the selected object. MOVE events are then
	 * skipped until the next DOWN.
	 */
	private boolean ignorarEvento;
	String img;


	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the platform rejects the
		// feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.editor);
		

		c = new Common();
		c.cargarInterstitialOp(this);
		c.cargarBannerOp(this);
		
		Common.analytics(this);

		// Submenu panels toggled by ocultarSubmenus/ocultarTodo. Each toolbar button hides them
		// and then shows the one it needs.
		submenu_texto = (LinearLayout)findViewById(R.id.submenu_texto);
		submenu_edittext = (LinearLayout)findViewById(R.id.submenu_edittext);


		submenu_goma = (LinearLayout) findViewById(R.id.submenu_goma);
		submenu_degradado = (LinearLayout) findViewById(R.id.submenu_degradado);
		submenu_tipografia = (LinearLayout) findViewById(R.id.submenu_tipografia);
		submenu_color = (LinearLayout) findViewById(R.id.submenu_color);
		submenu_lapices = (LinearLayout) findViewById(R.id.submenu_lapices);
		
		submenu_borde = (LinearLayout) findViewById(R.id.submenu_borde);
		submenu_relleno = (LinearLayout) findViewById(R.id.submenu_relleno);
		submenusombra = (LinearLayout) findViewById(R.id.submenusombra);
		submenuopacidad = (LinearLayout) findViewById(R.id.submenuopacidad);
		
		innertipografia = (LinearLayout) findViewById(R.id.innertipografia);
		innerdegradado = (LinearLayout) findViewById(R.id.innerdegradado);
		innerrelleno = (LinearLayout) findViewById(R.id.innerrelleno);
		innerborde = (LinearLayout) findViewById(R.id.innerborde);
		
		edittext = (EditText) findViewById(R.id.edittext);
		edittext.setTextColor(Color.BLACK);
		edit = (ImageView) findViewById(R.id.edit);
		boton_tipografia = (ImageView) findViewById(R.id.boton_tipografia);
		
		boton_borde = (ImageView) findViewById(R.id.boton_borde);
		boton_relleno = (ImageView) findViewById(R.id.boton_relleno);
		boton_opacidad = (ImageView) findViewById(R.id.boton_opacidad);
		boton_gradient = (ImageView) findViewById(R.id.boton_gradient);
		boton_sombra = (ImageView) findViewById(R.id.boton_sombra);
		ok_text = (ImageView) findViewById(R.id.ok_text);

		boton_tipopincel = (ImageView) findViewById(R.id.boton_tipopincel);

		back_borde = (ImageView) findViewById(R.id.back_borde);
		back_relleno = (ImageView) findViewById(R.id.back_relleno);
		back_degradado = (ImageView) findViewById(R.id.back_degradado);
		back_tipografia = (ImageView) findViewById(R.id.back_tipografia);
		back_edittext = (ImageView) findViewById(R.id.back_textedit);

		gomagrosor = (SeekBar) findViewById(R.id.gomagrosor);
		pincelgrosor = (SeekBar) findViewById(R.id.pincelesgrosor);
		alpha = (SeekBar) findViewById(R.id.opacidadgrosor);
		shade = (SeekBar) findViewById(R.id.sombragrosor);

		// On ACTION_MOVE the progress plus one becomes the current layer's stroke width, so
		// progress 0 still gives width 1 and progress 19 gives 20. MOVE returns false so the
		// SeekBar still tracks the drag. Every other action returns true and is consumed, so the
		// SeekBar itself only receives move events.
		gomagrosor.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_MOVE:
						int percent = gomagrosor.getProgress();
						float stroke = (float)(percent + 1.0);
						if (drawViewActual != null) drawViewActual.setStrokewidth(stroke);
						return false;
					default:
						return true;
				}
			}
		});
		// Same handling as the eraser bar: progress plus one is applied to the current layer's
		// stroke width while dragging.
		pincelgrosor.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_MOVE:
						int percent = pincelgrosor.getProgress();
						float stroke = (float)(percent + 1.0);
						if (drawViewActual != null)drawViewActual.setStrokewidth(stroke);
						return false;
					default:
						return true;
				}
			}
		});
		
		// Passes the raw progress to setShadowLayer of the selected text. It has no effect unless
		// a text object is selected.
		shade.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_MOVE:
						int percent = shade.getProgress();
						if (objetoSeleccionado instanceof EdTextView) {
							((EdTextView)objetoSeleccionado).setShadowLayer(percent);
						}
						return false;
					default:
						return true;
				}
			}
		});
		
		// Progress is divided by 100 to get an alpha fraction, so 50 becomes 0.5f; only a selected
		// text object receives it.
		alpha.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_MOVE:
						float percent = alpha.getProgress();
						percent = percent / 100;
						if (objetoSeleccionado instanceof EdTextView) {
							((EdTextView)objetoSeleccionado).setAlpha(percent);
						}
						return false;
					default:
						return true;
				}
			}
		});

		// Each back button returns from its detail panel to the main text submenu.
		back_edittext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ocultarTodo();
				submenu_texto.setVisibility(View.VISIBLE);
			}
		});
		back_relleno.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ocultarTodo();
				submenu_texto.setVisibility(View.VISIBLE);
			}
		});
		back_degradado.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ocultarTodo();
				submenu_texto.setVisibility(View.VISIBLE);
			}
		});
		back_tipografia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ocultarTodo();
				submenu_texto.setVisibility(View.VISIBLE);
			}
		});
		back_borde.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ocultarTodo();
				submenu_texto.setVisibility(View.VISIBLE);
			}
		});
		// Shows the panel that picks the pencil type.
		boton_tipopincel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ocultarTodo();
				submenu_lapices.setVisibility(View.VISIBLE);
			}
		});

		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ocultarTodo();
				submenu_edittext.setVisibility(View.VISIBLE);
			}
		});
		
		// The font list is rebuilt on every open, because iniciaListaTextTypedef clears the list
		// first.
		boton_tipografia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ocultarTodo();
				submenu_tipografia.setVisibility(View.VISIBLE);
				iniciaListaTextTypedef();
			}
		});
		
		boton_borde.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ocultarTodo();
				submenu_borde.setVisibility(View.VISIBLE);
				iniciaListaOutLineColor();
			}
		});
		
		boton_relleno.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ocultarTodo();
				submenu_relleno.setVisibility(View.VISIBLE);
				iniciaListaTextColor();
			}
		});
		
		// Works as a toggle: a second tap closes the opacity panel. It calls ocultarSubmenus
		// rather than ocultarTodo, so the text submenu behind it stays visible.
		boton_opacidad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (submenuopacidad.getVisibility() == View.VISIBLE) {
					ocultarSubmenus();
				} else {
					ocultarSubmenus();
					submenuopacidad.setVisibility(View.VISIBLE);
				}
			}
		});
		
		boton_gradient.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ocultarTodo();
				submenu_degradado.setVisibility(View.VISIBLE);
				iniciaListaGradientColor();
			}
		});
		
		// Toggles the shadow panel in the same way as the opacity button.
		boton_sombra.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (submenusombra.getVisibility() == View.VISIBLE) {
					ocultarSubmenus();
				} else {
					ocultarSubmenus();
					submenusombra.setVisibility(View.VISIBLE);
				}
			}
		});
		
		
		// Hides the soft keyboard through the focused view's window token, then builds a new text
		// object that copies the text, typeface and default colour of the edit box. It is added to
		// the canvas, which also raises the overlay, and then selected so it can be moved at once.
		ok_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				InputMethodManager imm = (InputMethodManager)Editor.this.getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(Editor.this.getCurrentFocus().getWindowToken(), 0);

				EdTextView texto = new EdTextView(Editor.this);
				
				submenu_edittext.setVisibility(View.GONE);
				texto.setText(edittext.getText());
				texto.setTypeface(edittext.getTypeface());
				texto.setTextColor(edittext.getTextColors().getDefaultColor());
				addTextoLienzo(texto);

				seleccionarObjeto(texto);
			}
		});
		boton_texto = (ImageView) findViewById(R.id.boton_texto);
		boton_texto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ocultarTodo();
				submenu_texto.setVisibility(View.VISIBLE);

				// Searches objetos from the top down until a text is found; if none is, the
				// loop ends with the first object in the list selected.
				if (objetoSeleccionado == null || !(objetoSeleccionado instanceof EdTextView)) {
					if (objetos.size() > 0) {
						int i = 1;
						while (!(objetoSeleccionado instanceof EdTextView) && i <= objetos.size()) {
							objetoSeleccionado = objetos.get(objetos.size() - i);
							i++;
						}
					}
				}
				// The overlay is raised before selecting so that the gestures on the chosen text
				// reach transformarImagen. If the search found nothing, seleccionarObjeto(null)
				// only removes the frame.
				contenedorEventos.bringToFront();
				seleccionarObjeto(objetoSeleccionado);
			}
		});
		
		// Returns to the Splash activity and finishes this one; the canvas is not saved.
		boton_home = (ImageView) findViewById(R.id.home);
		boton_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Editor.this, Splash.class);
				startActivity(i);
				finish();
			}
		});
		
		boton_colores = (ImageView) findViewById(R.id.boton_colores);
		boton_colores.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ocultarTodo();
				submenu_color.setVisibility(View.VISIBLE);
			}
		});

		// Output folder made of the external storage root plus the app's slug string. mkdir
		// creates only this last directory level.
		RUTA_FOTOS =Environment.getExternalStorageDirectory().getPath()+"/"+ getString(R.string.slug);
		File carpeta = new File(RUTA_FOTOS);
		if (!carpeta.exists()) {
			carpeta.mkdir();
		}
		
		// These lists have to exist before setFotoLienzo runs a few lines below, because it
		// appends the base photo to objetos.
		objetos = new ArrayList<ObjetoEditorAcciones>();
		dibujos = new ArrayList<DrawView>();

		// INICIAR
		contenedor = (FrameLayout)findViewById(R.id.contenedor);
		contenedorEventos = findViewById(R.id.eventos);
		
		// The "img" extra carries the base photo path. The literal string "null" means the editor
		// starts without a photo.
		String img =  getIntent().getExtras().getString("img");
		if (!img.equals("null")) {
			setFotoLienzo(img);
		}

		// Resolves the swatch views color1..color16 by name; for example i = 0 gives "color1",
		// which maps back to colorList.get(0). A tap parses the colour into coloractual and starts
		// a new drawing layer in that colour through seleccionarPincel.
		for (int i = 0; i < colorList.size(); i++) {
			final int indice = i + 1;
			String name="color" + indice;
			int id=getResources().getIdentifier(name, "id", getPackageName());
			ImageView color = (ImageView) findViewById(id);
			color.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					colorSeleccionado = "#" + colorList.get(indice-1);

					coloractual = Color.parseColor(colorSeleccionado);
					seleccionarPincel();
					ocultarTodo();
				}
			});
		}
		
		
		// Picks the eraser. "-1" marks the colour string so the pen buttons later restore the
		// default. A new DrawView with tool GOMA is stacked on top and added to drawViewsList, and
		// setLow is called on every image child.
		boton_goma = (ImageView) findViewById(R.id.boton_goma);
		boton_goma.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipopincel = GOMA;
				ocultarTodo();
				submenu_goma.setVisibility(View.VISIBLE);
				colorSeleccionado = "-1";
				herramienta_seleccionada = LAPIZ;

				drawViewActual = new DrawView(Editor.this, coloractual);
				drawViewActual.setHerramienta(GOMA);

				contenedor.addView(drawViewActual);
				drawViewsList.add(drawViewActual);
				
				imgsToLow();
			}
		});
		
		
		//HERRAMIENTA DESHACER
		botonDeshacer = findViewById(R.id.botonback);
		// Undo acts only on drawing layers, not on text or image objects.
		botonDeshacer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deshacer();
			}
		});

		
		boton_papelera = (ImageView) findViewById(R.id.papelera);
		boton_papelera.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ocultarTodo();
					// removeAllViews also drops every drawing layer, every object and the
					// selection frame, so both lists are cleared to match.
					contenedor.removeAllViews();
					objetos.clear();
					drawViewsList.clear();
					// removeAllViews also removes the touch overlay, which lives inside the
					// container, so it has to be added back; a new drawing layer goes on top of
					// it, with the selection cleared.
					contenedor.addView(contenedorEventos);
					seleccionarPincel();
					c.cargarInterstitialOp(Editor.this);
				}
		});
		
		// Switches to the brush. Only the colour string is reset from "-1" here; the layer that
		// seleccionarPincel creates takes its colour from coloractual.
		boton_pincel = (ImageView) findViewById(R.id.boton_pincel);
		boton_pincel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ocultarTodo();
				tipopincel = PINCEL;
				if(colorSeleccionado.equals("-1"))
					colorSeleccionado = "#00a4f9";
				seleccionarPincel();

			}
		});
		
		// Records BOLI in tipopincel (exposed through gettipopincel), clears the selection, and
		// stacks a new layer whose tool is set to GOMA.
		boton_lapiz = (ImageView) findViewById(R.id.boton_lapiz);
		boton_lapiz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ocultarTodo();
				tipopincel = BOLI;
				if(colorSeleccionado.equals("-1"))
					colorSeleccionado = "#00a4f9";
				herramientaSeleccionar();
				herramienta_seleccionada = LAPIZ;

				drawViewActual = new DrawView(Editor.this, coloractual);
				drawViewActual.setHerramienta(GOMA);

				contenedor.addView(drawViewActual);
				drawViewsList.add(drawViewActual);
				imgsToLow();

			}
		});
		
		// Records LAPIZ in tipopincel, clears the selection, and stacks a new layer whose tool is
		// set to BOLI.
		boton_rotu = (ImageView) findViewById(R.id.boton_rotu);
		boton_rotu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ocultarTodo();
				tipopincel = LAPIZ;
				if(colorSeleccionado.equals("-1"))
					colorSeleccionado = "#00a4f9";
				herramientaSeleccionar();
				herramienta_seleccionada = LAPIZ;

				drawViewActual = new DrawView(Editor.this, coloractual);
				drawViewActual.setHerramienta(BOLI);

				contenedor.addView(drawViewActual);
				drawViewsList.add(drawViewActual);
				imgsToLow();

			}
		});
		
		
		// Saves first and then shares the file that guardarContenido just wrote.
		boton_compartir = (ImageView) findViewById(R.id.botonCompartir);
		boton_compartir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String imgCompartir = guardarContenido();
				compartir(imgCompartir);
			}
		});

		// Searches objetos from the top down for an image and selects it, in the same way the text
		// button looks for text, and then launches the camera. The photo it returns arrives in
		// onActivityResult with CAMERA_REQUEST.
		boton_add_photo = (ImageView) findViewById(R.id.boton_cam);
		boton_add_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (objetoSeleccionado == null || !(objetoSeleccionado instanceof EdImageView)) {
					if (objetos.size() > 0) {
						int i = 1;
						while (!(objetoSeleccionado instanceof EdImageView) && i <= objetos.size()) {
							objetoSeleccionado = objetos.get(objetos.size() - i);
							i++;
						}
					}
				}
				seleccionarObjeto(objetoSeleccionado);
				contenedorEventos.bringToFront();

				addCameraPhoto();

			}
		});

		// Same image preselection as the camera button, then opens the gallery picker, which
		// reports back with request code 0.
		boton_add_galeria = (ImageView) findViewById(R.id.boton_gal);
		boton_add_galeria.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (objetoSeleccionado == null || !(objetoSeleccionado instanceof EdImageView)) {
					if (objetos.size() > 0) {
						int i = 1;
						while (!(objetoSeleccionado instanceof EdImageView) && i <= objetos.size()) {
							objetoSeleccionado = objetos.get(objetos.size() - i);
							i++;
						}
					}
				}
				seleccionarObjeto(objetoSeleccionado);
				contenedorEventos.bringToFront();

				addGalleryPhoto();

			}
		});
		
		// Writes the canvas to a new JPEG under RUTA_FOTOS and then calls the interstitial loader.
		boton_guardar = (ImageView) findViewById(R.id.botonGuardar);
		boton_guardar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				guardarContenido();
				c.cargarInterstitialOp(Editor.this);
			}
		});

		// Every touch on the overlay goes to the gesture handler.
		contenedorEventos.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return transformarImagen(v, event);
			}
		});

		// The listener fires on every layout pass. The flag makes it add the first drawing layer
		// only once, and only after the container has been measured.
		contenedor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (!inicializado) {
					inicializado = true;
					herramientaSeleccionar();
					herramienta_seleccionada = LAPIZ;

					drawViewActual = new DrawView(Editor.this, coloractual);
					drawViewActual.setHerramienta(GOMA);

					contenedor.addView(drawViewActual);
					drawViewsList.add(drawViewActual);
				}
			}
		});

	}
	
	
	/**
	 * For i = 0 it shows drawable "fuente1" and loads asset "fuente1.ttf" straight away as a
	 * Typeface. A tap sets the font on the edit box, which affects text created later, and on the
	 * selected text. The frame is then redrawn because the text's measured size changes.
	 */
	private void iniciaListaTextTypedef() {
		innertipografia.removeAllViews();
		for (int i = 0; i < NUM_FUENTES; i++) {
			ImageView iv = new ImageView(this);
			String name = "fuente" + (i + 1);
			final String nombrefind = "fuente" + (i + 1) + ".ttf";
			int id=getResources().getIdentifier(name, "drawable", getPackageName());
			iv.setImageResource(id);

			// Each row is full width and R.dimen.minis tall.
			int ivwidth = getResources().getDimensionPixelOffset(R.dimen.minis);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ivwidth);

			final Typeface tpf = Typeface.createFromAsset(getAssets(), nombrefind);
			innertipografia.addView(iv, params);

			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					edittext.setTypeface(tpf);
					if (objetoSeleccionado instanceof EdTextView) {
						((EdTextView)objetoSeleccionado).setTypeface(tpf);
						redibujarCuadroSeleccion();
					}
				}
			});

		}
	}
	
	/**
	 * A tap sets the colour on both the edit box and the selected text, so text created later
	 * keeps the same fill.
	 */
	private void iniciaListaTextColor() {
		innerrelleno.removeAllViews();
		for (int i = 0; i < colorList.size(); i++) {
			final int indice = i;
			ImageView iv = new ImageView(this);
			int num = i + 1;
			String name = "color" + num;
			int id=getResources().getIdentifier(name, "drawable", getPackageName());
			iv.setImageResource(id);
			int ivwidth = getResources().getDimensionPixelOffset(R.dimen.minis);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ivwidth);

			innerrelleno.addView(iv, params);

			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					colorSeleccionado = "#" + colorList.get(indice);
					edittext.setTextColor(Color.parseColor(colorSeleccionado));
					if (objetoSeleccionado instanceof EdTextView) {
						((EdTextView)objetoSeleccionado).setTextColor(Color.parseColor(colorSeleccionado));
					}
				}
			});

		}
	}

	/**
	 * Outline colour goes only to the selected text; the edit box is left unchanged.
	 */
	private void iniciaListaOutLineColor() {
		innerborde.removeAllViews();
		for (int i = 0; i < colorList.size(); i++) {
			final int indice = i;
			ImageView iv = new ImageView(this);
			int num = i + 1;
			String name = "color" + num;
			int id=getResources().getIdentifier(name, "drawable", getPackageName());
			iv.setImageResource(id);

			int ivwidth = getResources().getDimensionPixelOffset(R.dimen.minis);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ivwidth);
			
			innerborde.addView(iv, params);

			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					colorSeleccionado = "#" + colorList.get(indice);
					
					if (objetoSeleccionado instanceof EdTextView) {
						((EdTextView)objetoSeleccionado).setTextOutlineColor(Color.parseColor(colorSeleccionado));
					}
				}
			});

		}
	}
	

	/**
	 * Splitting on '_' gives the two hex stops for each preset. A tap applies the gradient and
	 * passes 0.6 times the current getTextSize value to setTextSize, so each tap shrinks the value
	 * again. The frame is then redrawn to fit.
	 */
	private void iniciaListaGradientColor() {
		innerdegradado.removeAllViews();
		for (int i = 0; i < degradadoList.size(); i++) {
			final int indice = i + 1;
			ImageView iv = new ImageView(this);
			final String[] colors = degradadoList.get(i).split("_");
			String name = "gradient" + indice;
			System.out.println("!!!!!!!!!!!!!!!! " + name);
			int id=getResources().getIdentifier(name, "drawable", getPackageName());
			iv.setImageResource(id);

			int ivwidth = getResources().getDimensionPixelOffset(R.dimen.minis);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ivwidth);

			innerdegradado.addView(iv, params);

			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String color1 = "#" + colors[0];
					String color2 = "#" + colors[1];
					
					if (objetoSeleccionado instanceof EdTextView) {
						((EdTextView)objetoSeleccionado).setTextGradientColor(Color.parseColor(color1), Color.parseColor(color2));
						((EdTextView)objetoSeleccionado).setTextSize(((EdTextView)objetoSeleccionado).getTextSize() * 0.6f);

						redibujarCuadroSeleccion();
						contenedor.refreshDrawableState();
					}
				}
			});

		}
	}

	/**
	 * Runs the overlay's gesture state machine. DOWN records where the touch starts and decides
	 * whether to ignore it. MOVE decides between drag and pinch and applies position, scale and
	 * rotation. UP either selects the topmost object under a tap or ends the gesture. Returning
	 * true on DOWN is what keeps the following MOVE and UP events coming.
	 */
	public boolean transformarImagen(View v, MotionEvent event) {

		float pointX = event.getX(0);
		float pointY = event.getY(0);

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:

			// With nothing selected, the DOWN is still consumed, so the UP arrives and a tap can
			// select an object.
			if (objetoSeleccionado == null) {
				return true;
			}

		
			if (objetoSeleccionado instanceof EdTextView) {
				tamanyoInicial = ((EdTextView)objetoSeleccionado).getTextSize();
			}

			mover_xini = pointX;
			mover_yini = pointY;

			// Hit test against the object's unrotated bounds: a view at x = 100 with width 200
			// accepts pointX from 100 to 300.
			View comprobaciones = (View) objetoSeleccionado;
			if (pointX < comprobaciones.getX() || pointY < comprobaciones.getY()
					|| pointX > (comprobaciones.getX() + comprobaciones.getWidth())
					|| pointY > (comprobaciones.getY() + comprobaciones.getHeight())) {
				// Pulsacion fuera del area del objeto seleccionado, ignorar esta secuencia de eventos
				ignorarEvento = true;
			} else {
				ignorarEvento = false;
				// Images switch to setLow while they are being manipulated; finalizarAccion calls
				// restaurarImgs to undo this.
				if (objetoSeleccionado instanceof EdImageView) {
					imgsToLow();
				}
				
				View objeto = (View) objetoSeleccionado;
				mover_objeto_xini = objeto.getX();
				mover_objeto_yini = objeto.getY();

				// The frame is hidden during the gesture and rebuilt at the new position by
				// finalizarAccion.
				contenedor.removeView(cuadroSeleccion);
			}

			break;

		case MotionEvent.ACTION_MOVE:
			if (objetoSeleccionado == null || ignorarEvento) {
				break;
			}
			// Once a pinch has started, lifting down to one finger stops any further updates
			// instead of switching to a drag.
			if (accion_iniciada == 2 && event.getPointerCount() < 2) {
				return false;
			}
			// Classifies the gesture on its first MOVE. With two pointers it records the pinch
			// baselines. atan2(x, y) is used both here and later, so the angle difference stays
			// consistent.
			if (accion_iniciada == 0) {
				if (event.getPointerCount() == 2) {
					accion_iniciada = 2;

					float x = event.getX(0) - event.getX(1);
					float y = event.getY(0) - event.getY(1);
					separacion_dedos = Math.sqrt(x * x + y * y);

					double rad = Math.atan2(x, y);
					angulo_dedos = Math.toDegrees(rad);

					rotacionOriginal = objetoSeleccionado.getAngulo();

					View viewSeleccionado = (View) objetoSeleccionado;
					widthOriginal = viewSeleccionado.getWidth();
					// Example: a 300x200 view gives a ratio of 1.5.
					proporcionOriginal = widthOriginal / viewSeleccionado.getHeight();
				} else {
					float despx = pointX - mover_xini;
					float despy = pointY - mover_yini;

					// A single finger must travel more than a fifteenth of the container width
					// (integer division) before a drag starts. On a 1080 px container that is 72
					// px, so small jitter still counts as a tap.
					double distancia = Math.sqrt(despx * despx + despy * despy);
					if (distancia > (contenedor.getWidth() / 15)) {
						accion_iniciada = 1;
					}
				}
			}

			if (accion_iniciada == 1 || accion_iniciada == 2) {
				View objeto = (View) objetoSeleccionado;

				// With two fingers, the view is centred on their midpoint. Fingers at x = 100 and
				// 300 with a 100 px wide view give 100 + 100 - 50 = 150.
				if (event.getPointerCount() == 2) {
					// Obtención del punto central entre ambos dedos
					float pointX2 = event.getX(1);
					float pointY2 = event.getY(1);

					float puntoX = pointX + (pointX2 - pointX) / 2 - (objeto.getWidth() / 2);
					float puntoY = pointY + (pointY2 - pointY) / 2 - (objeto.getHeight() / 2);

					objeto.setX(puntoX);
					objeto.setY(puntoY);
				} else {
					// A drag adds the finger offset to the start position and then clamps x to the
					// range from -width to the overlay's width; y is clamped the same way with
					// height. A 200 px wide view, for example, can go no further left than -200.
					float despx = pointX - mover_xini;
					float despy = pointY - mover_yini;

					// Con estas correcciones se hace que el elemento no pueda salirse de la pantalla
					int posFinalx = Math.max(-objeto.getWidth(), (int)(mover_objeto_xini + despx));
					int posFinaly = Math.max(-objeto.getHeight(), (int)(mover_objeto_yini + despy));

					posFinalx = Math.min(v.getWidth(), posFinalx);
					posFinaly = Math.min(v.getHeight(), posFinaly);

					objeto.setX(posFinalx);
					objeto.setY(posFinaly);
				}
			}

			// Pinch scaling. An image's new width is widthOriginal plus the change in finger
			// distance, and its height is width / ratio, so 300 wide at ratio 1.5 with fingers 50
			// px further apart becomes 350x233. A text's size is tamanyoInicial times current
			// distance over (start distance times 4), so size 40 with unchanged distance gives 10.
			if (accion_iniciada == 2) {
				if (event.getPointerCount() == 1) {
					return false;
				}
				// Obtención de la nueva separación entre dedos
				float tmpx = event.getX(0) - event.getX(1);
				float tmpy = event.getY(0) - event.getY(1);
				double tmp_separacion = Math.sqrt((tmpx * tmpx) + (tmpy * tmpy));

				// Obtención de la variación de separación entre dedos
				double dif_separacion = tmp_separacion - separacion_dedos;

				View viewSeleccionado = (View) objetoSeleccionado;

				int tamanyoInicialx = 4;
				if (viewSeleccionado instanceof EdImageView) {
					double nuevoWidth = widthOriginal + dif_separacion;
					viewSeleccionado.setLayoutParams(new FrameLayout.LayoutParams((int)nuevoWidth, (int)(nuevoWidth / proporcionOriginal)));
				}
				
				if (viewSeleccionado instanceof EdTextView) {
					// Actualización del tamaño del objeto seleccionado según su distancia incial
					((EdTextView)viewSeleccionado).setTextSize((int)(tamanyoInicial * ((separacion_dedos + dif_separacion) / (separacion_dedos * tamanyoInicialx))));
				}

				float x = event.getX(0) - event.getX(1);
				float y = event.getY(0) - event.getY(1);
				double rad = Math.atan2(x, y);
				double anguloDedosActual = Math.toDegrees(rad);

				// Rotation adds the change in finger angle to the starting rotation: starting at 0
				// with the fingers going from 30° to 10° gives 20°.
				final double anguloActual = rotacionOriginal + (angulo_dedos - anguloDedosActual);

				objetoSeleccionado.rotar(anguloActual);
			}

			break;

		case MotionEvent.ACTION_UP:

			// Only a gesture that never became a drag or a pinch counts as a tap.
			if (accion_iniciada == 0) {
				// Si el usuario ha hecho un clic simple, realizaremos la seleccion del objeto en cuestión
				

				// Navegaremos por la lista en orden inverso para comprobar primero los objetos superiores
				for (int i = objetos.size() - 1; i >= 0; i--) {
					ObjetoEditorAcciones otemp = objetos.get(i);

					float tx = otemp.getX();
					float ty = otemp.getY();
					int tw = otemp.getWidth();
					int th = otemp.getHeight();

					// Strict comparisons against the unrotated bounds mean that a point exactly on
					// an edge is not a hit. The first hit from the top wins.
					if (tx < pointX
							&& ty < pointY
							&& (tw + tx) > pointX
							&& (th + ty) > pointY) {
						// Si el clic está contenido dentro de este objeto, lo seleccionaremos 
						// Aprovecharemos para que el objeto seleccionado sea el actual, y dar fin a la iteración de búsqueda
						seleccionarObjeto(otemp);
						finalizarAccion();
						return false;
					}
				}
			}
			// Reached after a drag or a pinch, or after a tap that hit nothing; the selection
			// stays as it was.
			finalizarAccion();
			return false;

		default:
			return false;
		}
		return true;
	}

	/**
	 * Clears the gesture state and, if an image was being manipulated, restores the images. It
	 * then re-selects the current object so the frame is rebuilt at its final position and angle.
	 */
	public void finalizarAccion() {
		accion_iniciada = 0;
		separacion_dedos = 0.0;

		if (objetoSeleccionado instanceof EdImageView) {
			restaurarImgs();
		}
		
		seleccionarObjeto(objetoSeleccionado);
	}
	
	/**
	 * Clears the selection and its frame, so that touches on the overlay leave objects alone while
	 * drawing.
	 */
	public void herramientaSeleccionar() {
		objetoSeleccionado = null;
		if(cuadroSeleccion != null)
			contenedor.removeView(cuadroSeleccion);
	}


	/**
	 * Clears the canvas and both lists, requests garbage collection and goes back to Splash.
	 * super.onBackPressed is not called; finish ends the activity instead.
	 */
	@Override
	public void onBackPressed() {


		contenedor.removeAllViews();
		drawViewsList.clear();
		objetos.clear();
		
		System.gc();
		
		Intent i = new Intent(Editor.this, Splash.class);
		startActivity(i);
		finish();
		return;
	}
	
	
	
	/**
	 * With null, the frame is removed but objetoSeleccionado keeps its previous value.
	 */
	public void seleccionarObjeto(ObjetoEditorAcciones oea) {
		
		if (cuadroSeleccion != null) {
			contenedor.removeView(cuadroSeleccion);
		}
		if (oea != null) {
			objetoSeleccionado = oea;
			redibujarCuadroSeleccion();
			contenedor.invalidate();
		}

	}

	/**
	 * Needs objetoSeleccionado to be non-null. Text is measured with measure(0, 0), so its frame
	 * fits the text's natural size even before layout; other views use their current size, which
	 * is 0 before their first layout. The frame is placed with margins at the object's x/y and
	 * gets its angle.
	 */
	public void redibujarCuadroSeleccion() {
		if (cuadroSeleccion != null) {
			contenedor.removeView(cuadroSeleccion);
		}
	
		
		View v = ((View) objetoSeleccionado);
		FrameLayout.LayoutParams lp = null;

		if (objetoSeleccionado instanceof EdTextView) {
			EdTextView etv = ((EdTextView) objetoSeleccionado);
			etv.measure(0, 0);
			lp = new FrameLayout.LayoutParams(etv.getMeasuredWidth(), etv.getMeasuredHeight());
		} else {
			lp = new FrameLayout.LayoutParams(v.getWidth(), v.getHeight());
		}
		
		lp.leftMargin = (int)v.getX();
		lp.topMargin = (int)v.getY();
		
		cuadroSeleccion = new SeleccionView(Editor.this, objetoSeleccionado.getAngulo(), Editor.this);
		cuadroSeleccion.setLayoutParams(lp);

		contenedor.addView(cuadroSeleccion);


		cuadroSeleccion.bringToFront();
		cuadroSeleccion.postInvalidate();
	}

	/**
	 * Looks the view up by the object's identifier, removes it from objetos and from the
	 * container, then clears the selection. A selection is required.
	 */
	public void borrarSeleccionado() {
		int idObjetoBorrar = objetoSeleccionado.getIdentificador();
		View objetoAborrar = contenedor.findViewById(idObjetoBorrar);
		objetos.remove(objetoSeleccionado);
		contenedor.removeView(objetoAborrar);
		
		herramientaSeleccionar();
		
	}

	/**
	 * Returns 126, 127 and so on, one id per call.
	 */
	public int getNextId() {
		contador_identificadores++;
		return contador_identificadores;
	}



	private String RUTA_FOTOS;
	/**
	 * Request code used for the camera; the gallery uses 0, and onActivityResult tells the two
	 * apart by it.
	 */
	private static final int CAMERA_REQUEST = 1344;
	/**
	 * Static, so a path set before launching the camera is still there when the result arrives,
	 * even if a new activity instance was created in the same process.
	 */
	static String fullFilename;
	static String uri_redim;

	/**
	 * Tells the camera app to write a JPEG named after the current milliseconds into RUTA_FOTOS,
	 * through a file URI given as EXTRA_OUTPUT.
	 */
	public void addCameraPhoto() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String filename = System.currentTimeMillis() + ".jpg";
		fullFilename = RUTA_FOTOS + "/" + filename;
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fullFilename)));
		startActivityForResult(cameraIntent, CAMERA_REQUEST);
	}

	/**
	 * If no app can handle the pick intent, ActivityNotFoundException is caught and a message is
	 * shown.
	 */
	public void addGalleryPhoto() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");

		try {
			startActivityForResult(photoPickerIntent, 0);
		} catch (ActivityNotFoundException e) {

			Toast.makeText(this, "Please install a File Manager.", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera writes the photo at full size; it is resized to the screen, and the resized
		// copy is added as a new object.
		if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {

			uri_redim = redimensionarFoto();
			addFotoLienzo(uri_redim);
		}
		// Request code 0 is the gallery picker and CAMERA_REQUEST the camera; a gallery path that
		// cannot be resolved is dropped with a message.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {

				// If getPath returns null, new File(null) throws a NullPointerException, and the
				// catch below turns it into the error message.
				Uri uri = data.getData();
				try {
					fullFilename = getPath(this, uri);
					addFotoLienzo(fullFilename);
				} catch (Exception e) {
					Toast.makeText(this, "Error loading picture", Toast.LENGTH_SHORT).show();
				}
			}
		}

	}


	EdImageView foto;

	/**
	 * The first call creates the base photo at child index 0, below all layers, adds it to objetos
	 * and selects it. Later calls only replace the bitmap of that same view. If the bitmap fails
	 * to load, the error is logged and the view stays empty.
	 */
	public void setFotoLienzo(String img) {
		if (foto == null) {
			foto= new EdImageView(this);
			Uri uriFoto = Uri.fromFile(new File(img));
			try {
				Bitmap bmpFoto = MediaStore.Images.Media.getBitmap(getContentResolver(), uriFoto);
				foto.setImageBitmap(bmpFoto);
			} catch (IOException e) {
				Log.e("", "aaa: Error al cargar la foto en el editor desde la uri \"" + img + " \". "+e.toString());
			}
			contenedor.addView(foto, 0);
			objetos.add(foto);
			contenedorEventos.bringToFront();
			contenedor.postInvalidate();
			seleccionarObjeto(foto);
		} else {
			Uri uriFoto = Uri.fromFile(new File(img));
			try {
				Bitmap bmpFoto = MediaStore.Images.Media.getBitmap(getContentResolver(), uriFoto);
				foto.setImageBitmap(bmpFoto);
			} catch (IOException e) {
				Log.e("", "aaa: Error al cargar la foto en el editor desde la uri \"" + img + " \". "+e.toString());
			}
			
			contenedorEventos.bringToFront();
			seleccionarObjeto(foto);
		}
	}

	/**
	 * Adds a new image above all existing children and at the end of objetos, so the hit test
	 * treats it as topmost. It is not selected here.
	 */
	public void addFotoLienzo(String img) {
		EdImageView foto= new EdImageView(this);
		Uri uriFoto = Uri.fromFile(new File(img));
		try {
			Bitmap bmpFoto = MediaStore.Images.Media.getBitmap(getContentResolver(), uriFoto);
			foto.setImageBitmap(bmpFoto);
		} catch (IOException e) {
			Log.e("", "aaa: Error al cargar la foto en el editor desde la uri \"" + img + " \". "+e.toString());
		}
		
		contenedor.addView(foto);
		objetos.add(foto);
		contenedorEventos.bringToFront();
		contenedor.postInvalidate();
	}

	/**
	 * Stickers come from drawable resources and are stacked and registered like photos.
	 */
	public void addStickerLienzo(int drawable) {
		EdImageView sticker = new EdImageView(this);
		sticker.setImageResource(drawable);
		contenedor.addView(sticker);
		objetos.add(sticker);
		contenedorEventos.bringToFront();
	}

	public void addTextoLienzo(EdTextView tv) {
		
		contenedor.addView(tv);
		objetos.add(tv);
		contenedorEventos.bringToFront();
	}

	// PROCESADO E IMAGEN
	public String redimensionarFoto() {
		Uri imageUri = Uri.fromFile(new File(Editor.fullFilename));

		int widthScreen, heightScreen;

		Display display = getWindowManager().getDefaultDisplay();
		widthScreen = display.getWidth();
		heightScreen = display.getHeight();


		String nueva_ruta = RUTA_FOTOS + "/" + System.currentTimeMillis() + "_redim.jpg";

		try {
			Bitmap foto = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
			float proporcion = (float)foto.getWidth() / foto.getHeight();
			int ancho, alto;
			if (proporcion < 1) { // Tiene una proporción portrait
				ancho = widthScreen;
				alto = (int)(ancho / proporcion);
			} else { // Tiene una proporción landscape
				alto = heightScreen;
				ancho = (int)(alto * proporcion);
			}

			Bitmap redimensionada = getResizedBitmap(foto, ancho, alto);
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(nueva_ruta);
				redimensionada.compress(Bitmap.CompressFormat.JPEG, 95, out);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		} catch (IOException e) {
			Log.e("", "aaa: Error obteniendo imagen desde URI");
		}

		return nueva_ruta;
	}

	/**
	 * Scale factors are the new size divided by the old, so 3000 to 1080 gives 0.36. createBitmap
	 * is called with filter false.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float)newWidth)/width;
		float scaleHeight = ((float)newHeight)/height;
		Matrix matrix = new Matrix();

		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
		return resizedBitmap;
	}

	/**
	 * Restores the images and removes the selection frame so neither shows in the output, then
	 * renders the container and writes a JPEG at quality 95 named "saved_" plus the milliseconds.
	 * It returns the path, or "" if writing threw an IOException.
	 */
	public String guardarContenido() {
		restaurarImgs();
		if (cuadroSeleccion != null) {
			herramientaSeleccionar();
		}
		Bitmap bm = getBitmapFromView(contenedor);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();

		bm.compress(Bitmap.CompressFormat.JPEG, 95, bytes);
		String rutaFoto =RUTA_FOTOS+ File.separator+"saved_"+System.currentTimeMillis()+".jpg";
		String res = "";
		File f = new File(rutaFoto);
		try
		{
			f.createNewFile();
			try (FileOutputStream fo = new FileOutputStream(f)) {
				fo.write(bytes.toByteArray());
			}

			res = rutaFoto;
			
			Toast.makeText(Editor.this, "Picture saved!", Toast.LENGTH_LONG).show();
			
			MediaScannerConnection.scanFile(this,
					new String[] { res }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public void onScanCompleted(String path, Uri uri) {
						}
					});
		} 
		catch (IOException e)
		{
			Toast.makeText(Editor.this, "Error saving picutre", Toast.LENGTH_LONG).show();
		}
		return res;
	}


	/**
	 * Allocates an ARGB_8888 bitmap of the view's size; a view that has not been laid out has size
	 * 0, and createBitmap rejects that. The background is drawn, or white if there is none, before
	 * the view's own drawing.
	 */
	public static Bitmap getBitmapFromView(View view) {
		Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(returnedBitmap);
		Drawable bgDrawable = view.getBackground();

		if (bgDrawable != null) {
			bgDrawable.draw(canvas);
		} else {
			canvas.drawColor(Color.WHITE);
		}

		view.draw(canvas);
		return returnedBitmap;
	}


	/**
	 * Looks only at the container's direct children and calls setLow on each image.
	 */
	public void imgsToLow() {
		int numChilds = contenedor.getChildCount();
		for (int i = 0; i < numChilds; i++) {
			if (contenedor.getChildAt(i) instanceof EdImageView) {
				((EdImageView)contenedor.getChildAt(i)).setLow();
			}
		}
	}

	/**
	 * Reverses imgsToLow by calling setOriginal on every image child.
	 */
	public void restaurarImgs() {
		int numChilds = contenedor.getChildCount();
		for (int i = 0; i < numChilds; i++) {
			if (contenedor.getChildAt(i) instanceof EdImageView) {
				((EdImageView)contenedor.getChildAt(i)).setOriginal();
			}
		}
	}

	public void compartir(String nImg) {
		Uri imagen = Uri.parse("file://" + nImg);
		Intent intent = new Intent(Intent.ACTION_SEND);

		intent.setType("image/jpg");
		intent.putExtra(Intent.EXTRA_STREAM, imagen);              

		startActivity(Intent.createChooser(intent, "Share"));
	}
	
	/**
	 * For content URIs it reads the "_data" column of the first row, and any exception there
	 * results in null. File URIs give their path directly. Any other scheme gives null.
	 */
	public static String getPath(Context context, Uri uri) throws URISyntaxException {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = { "_data" };

            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                int column_index = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
                // Eat it
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        return null;
    }


	/**
	 * Asks the current layer to undo a stroke. If it has nothing to undo, that layer is removed
	 * and the previous one becomes current. When the last layer is removed, drawViewActual still
	 * refers to it.
	 */
	public void deshacer() {

		if(!drawViewActual.deshacer()) {
			if(drawViewsList.size()>0) {
				contenedor.removeView(drawViewActual);
				drawViewsList.remove(drawViewsList.size()-1);
				if(drawViewsList.size()>0)
					drawViewActual = drawViewsList.get(drawViewsList.size()-1);
			}
		}
	}
	
	
	/**
	 * Clears the selection and stacks a new DrawView on top with tool LAPIZ and coloractual, then
	 * calls setLow on every image child.
	 */
	public void seleccionarPincel() {
		herramientaSeleccionar();
		herramienta_seleccionada = LAPIZ;

		drawViewActual = new DrawView(Editor.this, coloractual);
		drawViewActual.setHerramienta(LAPIZ);

		contenedor.addView(drawViewActual);
		drawViewsList.add(drawViewActual);
		
		imgsToLow();
	}
	
	public float getTamanyoTrazo() {
		return tamanyoTrazo;
	}
	/**
	 * The argument is a fraction of a tenth of the container width (integer division): width 1080
	 * gives max 108, so 0.5 gives 54.
	 */
	public void setTamanyoTrazo(float tt) {
		float max = getContenedorWidth() / 10;
		tamanyoTrazo = max * tt;
	}

	/**
	 * The string must be in a form Color.parseColor accepts, such as "#rrggbb"; both the string
	 * and the int form are updated.
	 */
	public void setColor(String c) {
		colorSeleccionado = c;
		coloractual = Color.parseColor(c);
	}

	public String getColor() {
		return colorSeleccionado;
	}

	public int getContenedorWidth() {
		return contenedor.getWidth();
	}

	public int getContenedorHeight() {
		return contenedor.getHeight();
	}
	
	
	private LinearLayout submenu_borde;
	private ImageView back_borde;
	
	private LinearLayout submenu_relleno;
	private ImageView back_relleno;
	
	private LinearLayout submenu_degradado;
	private ImageView back_degradado;
	
	private LinearLayout submenu_tipografia;
	private ImageView back_tipografia;
	
	private LinearLayout submenu_texto;
	private LinearLayout submenu_edittext;

	private LinearLayout submenu_lapices;

	private LinearLayout submenu_color;
	private LinearLayout submenu_goma;
	
	private LinearLayout submenusombra;
	private LinearLayout submenuopacidad;
	
	private EditText edittext;
	private ImageView edit;
	private ImageView back_edittext;
	
	private ImageView ok_text;
	
	private LinearLayout innertipografia;
	private LinearLayout innerdegradado;
	private LinearLayout innerrelleno;
	private LinearLayout innerborde;
	
	private ImageView boton_tipografia;
	private ImageView boton_borde;
	private ImageView boton_relleno;
	private ImageView boton_opacidad;
	private ImageView boton_sombra;
	private ImageView boton_gradient;
	ImageView boton_texto;
	private ImageView boton_tipopincel;

	ImageView color1;
	ImageView color2;
	ImageView color3;
	ImageView color4;
	ImageView color5;
	ImageView color6;
	ImageView color7;
	ImageView color8;
	ImageView color9;
	ImageView color10;
	ImageView color11;
	ImageView color12;
	ImageView color13;
	ImageView color14;
	ImageView color15;
	ImageView color16;
	ImageView color17;
	ImageView color18;
	
	ImageView boton_goma;
	ImageView boton_lapiz;
	ImageView boton_pincel;
	ImageView boton_rotu;


	ImageView boton_compartir;

	View botonDeshacer;

	ImageView boton_papelera;
	ImageView boton_add_photo;
	ImageView boton_add_galeria;

	ImageView boton_guardar;
	ImageView boton_home;
	ImageView boton_colores;

	private SeekBar gomagrosor;
	private SeekBar pincelgrosor;
	private SeekBar alpha;
	private SeekBar shade;

	public void desseleccionarColores() {
	}
	
	/**
	 * Also hides the main text submenu, which ocultarSubmenus leaves visible so the toggles inside
	 * it can use that method.
	 */
	public void ocultarTodo() {
		ocultarSubmenus();
		
		submenu_texto.setVisibility(View.GONE);


	}
	
	public void ocultarSubmenus() {
		submenu_edittext.setVisibility(View.GONE);
		submenu_goma.setVisibility(View.GONE);
		submenu_degradado.setVisibility(View.GONE);
		submenu_tipografia.setVisibility(View.GONE);
		submenu_color.setVisibility(View.GONE);
		submenu_lapices.setVisibility(View.GONE);
		submenu_borde.setVisibility(View.GONE);
		submenu_relleno.setVisibility(View.GONE);
		submenusombra.setVisibility(View.GONE);
		submenuopacidad.setVisibility(View.GONE);
	}

	/**
	 * Pen type last chosen by the toolbar; it starts as LAPIZ and can be read through
	 * gettipopincel.
	 */
	int tipopincel = LAPIZ;

	public int gettipopincel () {
		return tipopincel;
	}



}
