/*
 * Start screen that scans a folder on external storage for .jpg files, shows them four per page
 * from the end of the list backwards, and opens the Editor on a tapped photo or on a blank start.
 * A delete toggle turns thumbnail taps into a confirm-and-delete that restarts the screen to
 * rescan. The files list, numImgs, pag and modo_borrar are shared by the listeners, recargarImgs
 * and the paging methods, so files must be loaded before the thumbnails are drawn.
 */
package com.rensalia.write.photo.editor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Splash extends Activity {
	String RUTA_FOTOS;
	ImageView sig, ant, mini1, mini2, mini3, mini4, borrar;
	List<File> files;
	int numImgs = 0;
	/**
	 * Zero-based page of four thumbnails.
	 */
	int pag = 0;
	/**
	 * When true, thumbnail taps delete instead of open.
	 */
	boolean modo_borrar = false;
	Common c;
	String path;
	private StartAppAd startAppAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);
        // Folder named after the slug string; mkdir creates only this last level if it is missing.
        RUTA_FOTOS = Environment.getExternalStorageDirectory().getPath() + "/"
                + getString(R.string.slug);
        File carpetas = new File(RUTA_FOTOS);
        if (!carpetas.exists()) {
            carpetas.mkdir();
        }
        borrar = (ImageView) findViewById(R.id.boton_borrar);
        // The listener reads mini1 to mini4, which are assigned below; it only runs on a click,
        // after onCreate has set them.
        borrar.setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {

                if (!modo_borrar) {
                    modo_borrar = true;
                    // ImageView.setAlpha(int) uses a 0 to 255 scale, so 128 is about half opacity;
                    // the red background marks delete mode.
                    mini1.setAlpha(128);
                    mini1.setBackgroundColor(Color.RED);
                    mini2.setAlpha(128);
                    mini2.setBackgroundColor(Color.RED);
                    mini3.setAlpha(128);
                    mini3.setBackgroundColor(Color.RED);
                    mini4.setAlpha(128);
                    mini4.setBackgroundColor(Color.RED);
                } else {
                    modo_borrar = false;
                    mini1.setAlpha(255);
                    mini1.setBackgroundColor(Color.TRANSPARENT);
                    mini2.setAlpha(255);
                    mini2.setBackgroundColor(Color.TRANSPARENT);
                    mini3.setAlpha(255);
                    mini3.setBackgroundColor(Color.TRANSPARENT);
                    mini4.setAlpha(255);
                    mini4.setBackgroundColor(Color.TRANSPARENT);

                }
            }

        });

		mini1 = (ImageView) findViewById(R.id.minis1);
		mini2 = (ImageView) findViewById(R.id.minis2);
		mini3 = (ImageView) findViewById(R.id.minis3);
		mini4 = (ImageView) findViewById(R.id.minis4);
		sig = (ImageView) findViewById(R.id.sig);
		ant = (ImageView) findViewById(R.id.ant);
		sig.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				pagSig();
			}
		});
		ant.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				pagAnt();
			}
		});
		mini1.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Slot k of page pag holds list index numImgs-1-k-4*pag; the check pag*4+k <
				// numImgs is the same as that index being at least 0.
				int indice = ((pag * 4));
				if (indice < numImgs) {
					if (modo_borrar) {
						// With 6 images on page 1, this slot maps to index 1 and mini3 would map
						// to -1, which its check rejects.
						borrar((numImgs - 1 - (pag * 4)));
					} else {
						lanzarEditor(numImgs - 1 - (pag * 4));
					}
				}
			}
		});
		mini2.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				int indice = ((pag * 4) + 1);
				if (indice < numImgs) {
					if (modo_borrar) {
						borrar((numImgs - 2 - (pag * 4)));
					} else {
						lanzarEditor(numImgs - 2 - (pag * 4));
					}
				}
			}
		});
		mini3.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				int indice = ((pag * 4) + 2);
				if (indice < numImgs) {
					if (modo_borrar) {
						borrar((numImgs - 3 - (pag * 4)));
					} else {
						lanzarEditor(numImgs - 3 - (pag * 4));
					}
				}
			}
		});
		mini4.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				int indice = ((pag * 4) + 3);
				if (indice < numImgs) {
					if (modo_borrar) {
						borrar((numImgs - 4 - (pag * 4)));
					} else {
						lanzarEditor(numImgs - 4 - (pag * 4));
					}
				}
			}
		});
        // Loaded after the thumbnail views exist, since recargarImgs draws into them from this
        // list.
        files = getListFiles(carpetas);
        numImgs = files.size();
		recargarImgs();
        c = new Common();
		c.inicializar(this);
		Common.analytics(this);
		c.precargarInterstitial(this);
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
       	startAppAd = new StartAppAd(this);

        c.inicializar(this);
        c.precargarInterstitial(this);
        Common.analytics(this);
        ImageView start = (ImageView) findViewById(R.id.nuevo);
        start.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                Intent i = new Intent(Splash.this, Editor.class);
                // Passes the literal string "null" instead of a path, plus the publi flag.
                i.putExtra("img", "null");
                i.putExtra("publi", true);
                startActivity(i);
                // Finishing removes the start screen from the back stack.
                finish();
            }
        });
        ImageView masapps = (ImageView) findViewById(R.id.moreapps);
        masapps.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                c.cargarMoraApps(Splash.this);
            }
        });
        ImageView appday = (ImageView) findViewById(R.id.appday);
        appday.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                c.cargarAppDay(Splash.this);
            }
        });
	}

	 @Override
     public void onPause() {
         super.onPause();
         this.startAppAd.onPause();
     }
	 @Override
     public void onResume() {
         super.onResume();
         this.startAppAd.onResume();
     }
     @Override
     public void onBackPressed() {
         // Lifecycle and back events are forwarded to the ad object; back lets it act before the
         // default handling.
         this.startAppAd.onBackPressed();
         super.onBackPressed();
     }
	 
	public void pagSig() {
		// The last page is (numImgs-1)/4: 9 images give page 2; with 0 images Java's truncating
		// division gives 0, so paging stays put.
		if (((numImgs - 1) / 4) > pag) {
			pag++;
		}
		// Redraws even when the page did not change.
		recargarImgs();
	}

	public void pagAnt() {
		if (pag > 0) {
			pag--;
		}
		recargarImgs();

	}

	/**
	 * Each slot decodes its file again from disk with Drawable.createFromPath; slots past the
	 * start of the list get the transparent placeholder.
	 */
	private void recargarImgs() {
		int indice = (numImgs - 1 - (pag * 4));
		if (indice >= 0) {
			Drawable d = Drawable.createFromPath(files.get(indice)
					.getAbsolutePath());
			mini1.setImageDrawable(d);
		} else {
			mini1.setImageResource(R.drawable.transparente);
		}
		indice = (numImgs - 2 - (pag * 4));
		if (indice >= 0) {
			Drawable d = Drawable.createFromPath(files.get(indice)
					.getAbsolutePath());
			mini2.setImageDrawable(d);
		} else {
			mini2.setImageResource(R.drawable.transparente);
		}
		indice = (numImgs - 3 - (pag * 4));
		if (indice >= 0) {
			Drawable d = Drawable.createFromPath(files.get(indice)
					.getAbsolutePath());
			mini3.setImageDrawable(d);
		} else {
			mini3.setImageResource(R.drawable.transparente);
		}
		indice = (numImgs - 4 - (pag * 4));
		if (indice >= 0) {
			Drawable d = Drawable.createFromPath(files.get(indice)
					.getAbsolutePath());
			mini4.setImageDrawable(d);
		} else {
			mini4.setImageResource(R.drawable.transparente);
		}
	}

    public void lanzarEditor(int indice) {
        Intent i = new Intent(this, Editor.class);
        // indice is a list index, not a slot; callers pass the mapped value.
        i.putExtra("img", this.files.get(indice).getAbsolutePath());
        startActivity(i);
        finish();
    }
    
    /**
     * Recurses into subfolders and keeps only names ending in lowercase .jpg, so the order follows
     * listFiles, which Java does not sort.
     */
    private List<File> getListFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<>();
        File[] children = parentDir.listFiles();
        // listFiles() returns null when the folder can't be read
        if (children == null) {
            return inFiles;
        }
        for (File file : children) {
            if (file.isDirectory()) {
                inFiles.addAll(getListFiles(file));
            } else if (file.getName().endsWith(".jpg")) {
                inFiles.add(file);
            }
        }
        return inFiles;
    }

	public void borrar(int indice) {
		// Stored in a field because the dialog's Yes handler runs later and reads it.
		path = files.get(indice).getAbsolutePath();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // setCancelable(false) means the dialog closes only through Yes or No.
        builder.setMessage("Are you sure you want to delete?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                File file = new File(path);
                // Whatever delete returns, the screen is restarted, so onCreate rescans the folder
                // and pag starts again at page 0.
                file.delete();
                Intent i = new Intent(Splash.this, Splash.class);
                finish();
                startActivity(i);
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
	}
}
