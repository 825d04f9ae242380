/*
 * Wraps one MessageBean for drag and drop, offering a single flavor built from the bean's class.
 * The flavor lives in a static field that each new instance overwrites, so getTransferDataFlavors
 * reports the flavor of the most recently built transferable.
 */
package com.quadaria.bikini.commands;

import com.quadaria.bikini.mail.MessageBean;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class MessageBeanTransferable implements Transferable {

  public static DataFlavor FLAVOR = null;

  private MessageBean bean;

  public MessageBeanTransferable(MessageBean bean){
    // The representation class of this flavor is the bean's runtime class, which
    // isDataFlavorSupported compares against.
    this.FLAVOR = new DataFlavor(bean.getClass(), "MessageBean");
    this.bean = bean;
  }

  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
    // Any flavor whose representation class is exactly the bean's class receives the bean; every
    // other flavor throws.
    if (this.isDataFlavorSupported(flavor)){
      return this.bean;
    } else {
      throw new UnsupportedFlavorException(flavor);
    }
  }


  public DataFlavor[] getTransferDataFlavors() {
    DataFlavor[] flavors = new DataFlavor[]{FLAVOR};
    return flavors;
  }


  public boolean isDataFlavorSupported(DataFlavor flavor) {
    // Support depends on whether the requested flavor's representation class matches
    // this bean's class.
    return (flavor != null && flavor.getRepresentationClass() == bean.getClass());
  }
}
