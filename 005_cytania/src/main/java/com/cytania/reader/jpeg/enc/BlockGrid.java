/*
 * Holds one image component as a grid of 8x8 PixelBlock cells grouped into MCUs of mcuWidth by
 * mcuHeight blocks, and applies block arithmetic, geometric transforms and MCU exchanges to it.
 * Most public operations walk the region in roi, which setRoi takes in MCU units but stores in
 * block units; the constructor and full-grid quarter turns reset it to the whole grid. MCU access
 * goes through getMcu and setMcu, which map an MCU coordinate to its blocks in row-major order.
 * The ...From methods use getMcu on both grids to pair blocks and hand them to PixelBlock helpers.
 * Geometric transforms first move whole cells and then transform each block's contents, and a
 * full-grid quarter turn also swaps the MCU counts and sizes.
 */
package com.cytania.reader.jpeg.enc;

import java.awt.Rectangle;

/**
 * Cells start as null and are created by getBlock (also reached through getMcu) and by setMcu; the
 * region loops call methods on cells directly, so a null cell inside roi makes them throw
 * NullPointerException.
 */
class BlockGrid {

   /**
    * Indexed [blockRow][blockColumn]; the MCU at (mcuX, mcuY) covers the mcuHeight rows starting
    * at mcuY * mcuHeight and the mcuWidth columns starting at mcuX * mcuWidth. Full-grid quarter
    * turns replace this array.
    */
   PixelBlock[][] blocks;
   /**
    * Grid size in MCUs; multiplied by mcuWidth and mcuHeight it gives the size in blocks, which
    * the full-grid test in rotate90 and the clipping in copy rely on.
    */
   int mcuColumns;
   int mcuRows;
   /**
    * Blocks per MCU across and down; both are 1 with the two-argument constructor.
    */
   int mcuWidth;
   int mcuHeight;
   /**
    * Block counts set once in the constructor; the quarter turns update mcuColumns, mcuRows,
    * mcuWidth and mcuHeight but not these two.
    */
   int blockColumns;
   int blockRows;
   /**
    * Working region in block units, shared by every region-wide operation; getRoi hands out this
    * same object, so changes made to it move the region.
    */
   Rectangle roi = new Rectangle();

   /**
    * Each MCU is a single block, so MCU and block coordinates coincide.
    */
   public BlockGrid(int columns, int rows) {
      this(columns, rows, 1, 1);
   }

   /**
    * Allocates the block array sized in blocks, e.g. 3 by 2 MCUs of 2 by 2 blocks gives 4 rows by
    * 6 columns, and then selects the whole grid as the region.
    */
   public BlockGrid(int columns, int rows, int mcuWidth, int mcuHeight) {
      this.mcuColumns = columns;
      this.mcuRows = rows;
      this.mcuWidth = mcuWidth;
      this.mcuHeight = mcuHeight;
      this.blockColumns = columns * mcuWidth;
      this.blockRows = rows * mcuHeight;
      this.blocks = new PixelBlock[this.blockRows][this.blockColumns];
      // Without this call roi would stay an empty rectangle and the region loops would not run.
      this.setRoi(null);
   }

   public int getMx() {
      return this.mcuWidth;
   }

   public int getMy() {
      return this.mcuHeight;
   }

   public Rectangle getRoi() {
      return this.roi;
   }

   /**
    * The rectangle is in MCU units; null selects the whole grid.
    */
   public void setRoi(Rectangle rectangle) {
      boolean flag = DCTImage.flowFlag;
      if(rectangle == null) {
         this.updateRoi(0, 0, this.mcuColumns, this.mcuRows);
         if(!flag) {
            return;
         }
      }

      this.updateRoi(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
   }

   /**
    * Same MCU units as setRoi(Rectangle), converted to blocks by updateRoi.
    */
   public void setRoi(int x, int y, int width, int height) {
      this.updateRoi(x, y, width, height);
   }

   /**
    * Places references to the values arrays of one MCU's blocks into target from index, row by
    * row, and returns the next free index; for 2 by 2 MCUs, MCU (1, 0) yields blocks (row 0,
    * column 2), (0, 3), (1, 2), (1, 3) at indices 0 to 3 and returns 4. The entries are the grid's
    * own arrays, so writes through target change the grid, which the ...From methods depend on.
    */
   public int getMcu(int mcuX, int mcuY, short[][][] target, int index) {
      boolean flag = DCTImage.flowFlag;
      int row = 0;

      while(true) {
         if(row < this.mcuHeight) {
            int column = 0;
            if(flag) {
               index = column;
               break;
            }

            while(column < this.mcuWidth) {
               // getBlock creates any missing cell, so reading an MCU also fills it in.
               PixelBlock block = this.getBlock(mcuX * this.mcuWidth + column, mcuY * this.mcuHeight + row);
               target[index++] = block.values;
               ++column;
               if(flag) {
                  break;
               }
            }

            ++row;
            if(!flag) {
               continue;
            }
         }

         break;
      }

      return index;
   }

   /**
    * Coordinates are in blocks, not MCUs. A null cell is replaced by a new 8x8 block that stays in
    * the grid, so repeated calls return the same object.
    */
   protected PixelBlock getBlock(int x, int y) {
      PixelBlock block = null;

      try {
         block = this.blocks[y][x];
      } catch (ArrayIndexOutOfBoundsException e) {
         block = null;
      }

      if(block == null) {
         block = new PixelBlock(new short[8][8]);
         this.blocks[y][x] = block;
      }

      return block;
   }

   /**
    * Inverse of getMcu: consumes mcuWidth * mcuHeight arrays from source starting at index, in the
    * same row-major order, wraps each in a new PixelBlock that replaces the cell, and returns the
    * next index. source needs that many entries past index.
    */
   public int setMcu(int mcuX, int mcuY, short[][][] source, int index) {
      boolean flag = DCTImage.flowFlag;
      int row = 0;

      while(true) {
         if(row < this.mcuHeight) {
            int column = 0;
            if(flag) {
               index = column;
               break;
            }

            while(column < this.mcuWidth) {
               this.blocks[mcuY * this.mcuHeight + row][mcuX * this.mcuWidth + column] = new PixelBlock(source[index++]);
               ++column;
               if(flag) {
                  break;
               }
            }

            ++row;
            if(!flag) {
               continue;
            }
         }

         break;
      }

      return index;
   }

   /**
    * Converts MCU units to block units; with 2 by 1 MCUs, (1, 0, 3, 2) becomes x 2, y 0, width 6,
    * height 2.
    */
   private void updateRoi(int x, int y, int width, int height) {
      this.roi.x = x * this.mcuWidth;
      this.roi.y = y * this.mcuHeight;
      this.roi.width = width * this.mcuWidth;
      this.roi.height = height * this.mcuHeight;
   }

   /**
    * Applies value to the blocks of roi, row by row from roi.y and left to right from roi.x; the
    * other region-wide operations below walk the region the same way.
    */
   public void add(int value) {
      boolean flag = DCTImage.flowFlag;
      int y = this.roi.y;

      while(y < this.roi.y + this.roi.height) {
         int x = this.roi.x;

         while(x < this.roi.x + this.roi.width) {
            this.blocks[y][x].add(value);
            ++x;
            if(flag) {
               break;
            }
         }

         ++y;
         if(flag) {
            return;
         }
      }

   }

   /**
    * Same region walk, passing the same 8x8 array to each block.
    */
   public void add(short[][] values) {
      boolean flag = DCTImage.flowFlag;
      int y = this.roi.y;

      while(y < this.roi.y + this.roi.height) {
         int x = this.roi.x;

         while(x < this.roi.x + this.roi.width) {
            this.blocks[y][x].add(values);
            ++x;
            if(flag) {
               break;
            }
         }

         ++y;
         if(flag) {
            return;
         }
      }

   }

   public void average(short[][] values) {
      boolean flag = DCTImage.flowFlag;
      int y = this.roi.y;

      while(y < this.roi.y + this.roi.height) {
         int x = this.roi.x;

         while(x < this.roi.x + this.roi.width) {
            this.blocks[y][x].average(values);
            ++x;
            if(flag) {
               break;
            }
         }

         ++y;
         if(flag) {
            return;
         }
      }

   }

   /**
    * Works on one MCU in MCU coordinates; others is indexed [row][column] within the MCU and needs
    * at least mcuHeight rows of mcuWidth entries. combine, add and sub with a PixelBlock[][]
    * follow the same pattern.
    */
   public void average(int mcuX, int mcuY, PixelBlock[][] others) {
      boolean flag = DCTImage.flowFlag;
      int row = 0;

      while(row < this.mcuHeight) {
         int column = 0;

         while(column < this.mcuWidth) {
            this.blocks[mcuY * this.mcuHeight + row][mcuX * this.mcuWidth + column].average(others[row][column]);
            ++column;
            if(flag) {
               break;
            }
         }

         ++row;
         if(flag) {
            return;
         }
      }

   }

   /**
    * factor is passed through unchanged to each block's combine.
    */
   public void combine(int mcuX, int mcuY, double factor, PixelBlock[][] others) {
      boolean flag = DCTImage.flowFlag;
      int row = 0;

      while(row < this.mcuHeight) {
         int column = 0;

         while(column < this.mcuWidth) {
            this.blocks[mcuY * this.mcuHeight + row][mcuX * this.mcuWidth + column].combine(others[row][column], factor);
            ++column;
            if(flag) {
               break;
            }
         }

         ++row;
         if(flag) {
            return;
         }
      }

   }

   public void add(int mcuX, int mcuY, PixelBlock[][] others) {
      boolean flag = DCTImage.flowFlag;
      int row = 0;

      while(row < this.mcuHeight) {
         int column = 0;

         while(column < this.mcuWidth) {
            this.blocks[mcuY * this.mcuHeight + row][mcuX * this.mcuWidth + column].add(others[row][column]);
            ++column;
            if(flag) {
               break;
            }
         }

         ++row;
         if(flag) {
            return;
         }
      }

   }

   public void sub(int mcuX, int mcuY, PixelBlock[][] others) {
      boolean flag = DCTImage.flowFlag;
      int row = 0;

      while(row < this.mcuHeight) {
         int column = 0;

         while(column < this.mcuWidth) {
            this.blocks[mcuY * this.mcuHeight + row][mcuX * this.mcuWidth + column].sub(others[row][column]);
            ++column;
            if(flag) {
               break;
            }
         }

         ++row;
         if(flag) {
            return;
         }
      }

   }

   /**
    * Touches only the MCU's top-left block: with 2 by 2 MCUs, MCU (1, 2) means block row 4, column
    * 2. The sub, combine and average overloads taking one PixelBlock do the same.
    */
   public void add(int mcuX, int mcuY, PixelBlock other) {
      this.blocks[mcuY * this.mcuHeight][mcuX * this.mcuWidth].add(other);
   }

   public void sub(int mcuX, int mcuY, PixelBlock other) {
      this.blocks[mcuY * this.mcuHeight][mcuX * this.mcuWidth].sub(other);
   }

   public void combine(int mcuX, int mcuY, double factor, PixelBlock other) {
      this.blocks[mcuY * this.mcuHeight][mcuX * this.mcuWidth].combine(other, factor);
   }

   public void average(int mcuX, int mcuY, PixelBlock other) {
      this.blocks[mcuY * this.mcuHeight][mcuX * this.mcuWidth].average(other);
   }

   /**
    * Averages each region block with the block at the same cell of other. The same holds for add,
    * sub and combine with a BlockGrid.
    */
   public void average(BlockGrid other) {
      boolean flag = DCTImage.flowFlag;
      int y = this.roi.y;

      while(y < this.roi.y + this.roi.height) {
         int x = this.roi.x;

         while(x < this.roi.x + this.roi.width) {
            // Cells are matched by absolute position, so other's block array must reach at least
            // the region's far corner.
            this.blocks[y][x].average(other.blocks[y][x]);
            ++x;
            if(flag) {
               break;
            }
         }

         ++y;
         if(flag) {
            return;
         }
      }

   }

   public void add(BlockGrid other) {
      boolean flag = DCTImage.flowFlag;
      int y = this.roi.y;

      while(y < this.roi.y + this.roi.height) {
         int x = this.roi.x;

         while(x < this.roi.x + this.roi.width) {
            this.blocks[y][x].add(other.blocks[y][x]);
            ++x;
            if(flag) {
               break;
            }
         }

         ++y;
         if(flag) {
            return;
         }
      }

   }

   public void sub(BlockGrid other) {
      boolean flag = DCTImage.flowFlag;
      int y = this.roi.y;

      while(y < this.roi.y + this.roi.height) {
         int x = this.roi.x;

         while(x < this.roi.x + this.roi.width) {
            this.blocks[y][x].sub(other.blocks[y][x]);
            ++x;
            if(flag) {
               break;
            }
         }

         ++y;
         if(flag) {
            return;
         }
      }

   }

   public void combine(BlockGrid other, double factor) {
      boolean flag = DCTImage.flowFlag;
      int y = this.roi.y;

      while(y < this.roi.y + this.roi.height) {
         int x = this.roi.x;

         while(x < this.roi.x + this.roi.width) {
            this.blocks[y][x].combine(other.blocks[y][x], factor);
            ++x;
            if(flag) {
               break;
            }
         }

         ++y;
         if(flag) {
            return;
         }
      }

   }

   /**
    * x and y are block coordinates here.
    */
   public void add(int x, int y, short[][] values) {
      this.blocks[y][x].add(values);
   }

   /**
    * The argument order differs from add(int, int, short[][]): the value comes first, then the
    * block column and row.
    */
   public void add(int value, int x, int y) {
      this.blocks[y][x].add(value);
   }

   /**
    * Combines each region block, scaled by factor, into the block shifted by (x - roi.x, y -
    * roi.y). Width and height are clipped against the grid's current size in blocks, in block
    * units like the region.
    */
   public void copy(int x, int y, double factor) {
      boolean flag = DCTImage.flowFlag;
      // Offsets in blocks from the region's origin to the target; roi at (0, 0) with x 2 and y 0
      // gives offsets 2 and 0.
      int offsetX = x - this.roi.x;
      int offsetY = y - this.roi.y;
      int width = this.roi.width;
      int height = this.roi.height;
      // Clipping uses the target corner: on a grid 8 blocks wide, x 6 with width 4 keeps width 2.
      if(x + width > this.mcuColumns * this.mcuWidth) {
         width = this.mcuColumns * this.mcuWidth - x;
      }

      if(y + height > this.mcuRows * this.mcuHeight) {
         height = this.mcuRows * this.mcuHeight - y;
      }

      Rectangle target = new Rectangle(x, y, width, height);
      // When the shifted rectangle overlaps the region, copies takes a snapshot of the overlap's
      // block values before the combine step, and the overlap is read from it.
      if(target.intersects(this.roi)) {
         // Example: roi (0, 0, 4, 4) copied to x 2 overlaps in columns 2 and 3; handling column 0
         // writes into column 2 before column 2 is read as a source, so column 2 is read from the
         // snapshot to keep its value from before the call.
         Rectangle overlap = target.intersection(this.roi);
         PixelBlock[][] copies = new PixelBlock[overlap.height][overlap.width];
         int row = 0;

         outer:
         while(true) {
            int start;
            if(row < overlap.height) {
               start = 0;
               if(!flag) {
                  int column = start;

                  while(true) {
                     if(column < overlap.width) {
                        copies[row][column] = new PixelBlock(new short[8][8]);
                        PixelBlock.copy(this.blocks[overlap.y + row][overlap.x + column].values, copies[row][column].values);
                        ++column;
                        if(flag) {
                           break;
                        }

                        if(!flag) {
                           continue;
                        }
                     }

                     ++row;
                     break;
                  }

                  if(!flag) {
                     continue;
                  }

                  start = this.roi.y;
               }
            } else {
               start = this.roi.y;
            }

            // Sources are read from roi but limited to the clipped width and height, and each
            // target is the same cell shifted by the offsets.
            for(int blockY = start; blockY < this.roi.y + height; ++blockY) {
               if(flag) {
                  return;
               }

               int blockX = this.roi.x;

               while(blockX < this.roi.x + width) {
                  // Inside the overlap the snapshot is indexed relative to the overlap's corner.
                  PixelBlock source = overlap.contains(blockX, blockY) ? copies[blockY - overlap.y][blockX - overlap.x] : this.blocks[blockY][blockX];
                  this.blocks[blockY + offsetY][blockX + offsetX].combine(source.values, factor);
                  ++blockX;
                  if(flag) {
                     break;
                  }
               }

               if(flag) {
                  break outer;
               }
            }

            if(flag) {
               break;
            }

            // Returns here so the plain loop below handles only disjoint rectangles.
            return;
         }
      }

      // With no overlap no target cell is also a source, so blocks can be combined directly.
      int blockY = this.roi.y;

      while(blockY < this.roi.y + height) {
         int blockX = this.roi.x;

         while(blockX < this.roi.x + width) {
            this.blocks[blockY + offsetY][blockX + offsetX].combine(this.blocks[blockY][blockX].values, factor);
            ++blockX;
            if(flag) {
               break;
            }
         }

         ++blockY;
         if(flag) {
            break;
         }
      }

   }

   /**
    * Passes factor to each region block's multiply; multiplyAC and multiplyDC do the same through
    * their own PixelBlock methods.
    */
   public void multiply(double factor) {
      boolean flag = DCTImage.flowFlag;
      int y = this.roi.y;

      while(y < this.roi.y + this.roi.height) {
         int x = this.roi.x;

         while(x < this.roi.x + this.roi.width) {
            this.blocks[y][x].multiply(factor);
            ++x;
            if(flag) {
               break;
            }
         }

         ++y;
         if(flag) {
            return;
         }
      }

   }

   public void multiplyAC(double factor) {
      boolean flag = DCTImage.flowFlag;
      int y = this.roi.y;

      while(y < this.roi.y + this.roi.height) {
         int x = this.roi.x;

         while(x < this.roi.x + this.roi.width) {
            this.blocks[y][x].multiplyAC(factor);
            ++x;
            if(flag) {
               break;
            }
         }

         ++y;
         if(flag) {
            return;
         }
      }

   }

   public void removeAC(double factor) {
      boolean flag = DCTImage.flowFlag;
      int y = this.roi.y;

      while(y < this.roi.y + this.roi.height) {
         int x = this.roi.x;

         while(x < this.roi.x + this.roi.width) {
            this.blocks[y][x].removeAC();
            ++x;
            if(flag) {
               break;
            }
         }

         ++y;
         if(flag) {
            return;
         }
      }

   }

   public void multiplyDC(double factor) {
      boolean flag = DCTImage.flowFlag;
      int y = this.roi.y;

      while(y < this.roi.y + this.roi.height) {
         int x = this.roi.x;

         while(x < this.roi.x + this.roi.width) {
            this.blocks[y][x].multiplyDC(factor);
            ++x;
            if(flag) {
               break;
            }
         }

         ++y;
         if(flag) {
            return;
         }
      }

   }

   public void setToBlack() {
      boolean flag = DCTImage.flowFlag;
      int y = this.roi.y;

      while(y < this.roi.y + this.roi.height) {
         int x = this.roi.x;

         while(x < this.roi.x + this.roi.width) {
            this.blocks[y][x].setToBlack();
            ++x;
            if(flag) {
               break;
            }
         }

         ++y;
         if(flag) {
            return;
         }
      }

   }

   public void invert() {
      boolean flag = DCTImage.flowFlag;
      int y = this.roi.y;

      while(y < this.roi.y + this.roi.height) {
         int x = this.roi.x;

         while(x < this.roi.x + this.roi.width) {
            this.blocks[y][x].invert();
            ++x;
            if(flag) {
               break;
            }
         }

         ++y;
         if(flag) {
            return;
         }
      }

   }

   /**
    * Flips the contents of each block in roi without moving cells; verticalMirror calls it after
    * swapping rows.
    */
   private void verticalMirrorBlocks() {
      boolean flag = DCTImage.flowFlag;
      int y = this.roi.y;

      while(y < this.roi.y + this.roi.height) {
         int x = this.roi.x;

         while(x < this.roi.x + this.roi.width) {
            this.blocks[y][x].verticalMirror();
            ++x;
            if(flag) {
               break;
            }
         }

         ++y;
         if(flag) {
            return;
         }
      }

   }

   /**
    * Contents only; horizontaMirror calls it after swapping columns.
    */
   private void horizontalMirrorBlocks() {
      boolean flag = DCTImage.flowFlag;
      int y = this.roi.y;

      while(y < this.roi.y + this.roi.height) {
         int x = this.roi.x;

         while(x < this.roi.x + this.roi.width) {
            this.blocks[y][x].horizontalMirror();
            ++x;
            if(flag) {
               break;
            }
         }

         ++y;
         if(flag) {
            return;
         }
      }

   }

   /**
    * Contents only; diagonalMirrorTLBR calls it after transposing the cells.
    */
   private void diagonalMirrorTLBRBlocks() {
      boolean flag = DCTImage.flowFlag;
      int y = this.roi.y;

      while(y < this.roi.y + this.roi.height) {
         int x = this.roi.x;

         while(x < this.roi.x + this.roi.width) {
            this.blocks[y][x].diagonalMirrorTLBR();
            ++x;
            if(flag) {
               break;
            }
         }

         ++y;
         if(flag) {
            return;
         }
      }

   }

   /**
    * Contents only; diagonalMirrorTRBL calls it after rearranging the cells.
    */
   private void diagonalMirrorTRBLBlocks() {
      boolean flag = DCTImage.flowFlag;
      int y = this.roi.y;

      while(y < this.roi.y + this.roi.height) {
         int x = this.roi.x;

         while(x < this.roi.x + this.roi.width) {
            this.blocks[y][x].diagonalMirrorTRBL();
            ++x;
            if(flag) {
               break;
            }
         }

         ++y;
         if(flag) {
            return;
         }
      }

   }

   /**
    * Turns the contents of each block in roi; rotate90Grid calls it after the layout has been
    * rebuilt and roi reset to the new whole grid.
    */
   private void rotate90Blocks() {
      boolean flag = DCTImage.flowFlag;
      int y = this.roi.y;

      while(y < this.roi.y + this.roi.height) {
         int x = this.roi.x;

         while(x < this.roi.x + this.roi.width) {
            this.blocks[y][x].rotate90();
            ++x;
            if(flag) {
               break;
            }
         }

         ++y;
         if(flag) {
            return;
         }
      }

   }

   /**
    * Passes each target cell, null in a freshly allocated array, to the source block's rotate90
    * and stores the block it returns; source and target need the same shape.
    */
   private static void rotate90Array(PixelBlock[][] source, PixelBlock[][] target) {
      boolean flag = DCTImage.flowFlag;
      int row = 0;

      while(row < source.length) {
         int column = 0;

         while(column < source[row].length) {
            target[row][column] = source[row][column].rotate90(target[row][column]);
            ++column;
            if(flag) {
               break;
            }
         }

         ++row;
         if(flag) {
            return;
         }
      }

   }

   /**
    * Same as rotate90Array, using each block's rotate270.
    */
   private static void rotate270Array(PixelBlock[][] source, PixelBlock[][] target) {
      boolean flag = DCTImage.flowFlag;
      int row = 0;

      while(row < source.length) {
         int column = 0;

         while(column < source[row].length) {
            target[row][column] = source[row][column].rotate270(target[row][column]);
            ++column;
            if(flag) {
               break;
            }
         }

         ++row;
         if(flag) {
            return;
         }
      }

   }

   /**
    * rotate180 calls this after writing the cells back.
    */
   private void rotate180Blocks() {
      boolean flag = DCTImage.flowFlag;
      int y = this.roi.y;

      while(y < this.roi.y + this.roi.height) {
         int x = this.roi.x;

         while(x < this.roi.x + this.roi.width) {
            this.blocks[y][x].rotate180();
            ++x;
            if(flag) {
               break;
            }
         }

         ++y;
         if(flag) {
            return;
         }
      }

   }

   /**
    * Contents only; rotate270Grid calls it after the layout step.
    */
   private void rotate270Blocks() {
      boolean flag = DCTImage.flowFlag;
      int y = this.roi.y;

      while(y < this.roi.y + this.roi.height) {
         int x = this.roi.x;

         while(x < this.roi.x + this.roi.width) {
            this.blocks[y][x].rotate270();
            ++x;
            if(flag) {
               break;
            }
         }

         ++y;
         if(flag) {
            return;
         }
      }

   }

   /**
    * Swaps whole block cells around the region's right edge and then mirrors each block's
    * contents; both steps are needed for a full image flip. half is the region's middle column,
    * so the swap range is symmetric within the region.
    */
   public void horizontaMirror() {
      boolean flag = DCTImage.flowFlag;
      int rowEnd = this.roi.y + this.roi.height;
      int columnEnd = this.roi.x + this.roi.width;
      int half = this.roi.x + this.roi.width / 2;
      int y = this.roi.y;

      while(true) {
         if(y < rowEnd) {
            if(flag) {
               break;
            }

            int x = this.roi.x;

            while(x < half) {
               PixelBlock swap = this.blocks[y][x];
               // The partner column is roi.x + columnEnd - (x + 1); with roi.x 0 and width 5, half
               // is 2, so columns 0 and 4, then 1 and 3, are swapped and column 2 stays.
               this.blocks[y][x] = this.blocks[y][this.roi.x + columnEnd - (x + 1)];
               this.blocks[y][this.roi.x + columnEnd - (x + 1)] = swap;
               ++x;
               if(flag) {
                  break;
               }
            }

            ++y;
            if(!flag) {
               continue;
            }
         }

         break;
      }

      this.horizontalMirrorBlocks();
   }

   /**
    * Vertical counterpart of horizontaMirror: rows are swapped about the region's middle row, then each block's
    * contents are flipped.
    */
   public void verticalMirror() {
      boolean flag = DCTImage.flowFlag;
      int columnEnd = this.roi.x + this.roi.width;
      int rowEnd = this.roi.y + this.roi.height;
      int half = this.roi.y + this.roi.height / 2;
      int y = this.roi.y;

      while(true) {
         if(y < half) {
            if(flag) {
               break;
            }

            int x = this.roi.x;

            while(x < columnEnd) {
               PixelBlock swap = this.blocks[y][x];
               // With roi.y 0 and height 4, half is 2, so rows 0 and 3, then 1 and 2, are
               // exchanged.
               this.blocks[y][x] = this.blocks[this.roi.y + rowEnd - (y + 1)][x];
               this.blocks[this.roi.y + rowEnd - (y + 1)][x] = swap;
               ++x;
               if(flag) {
                  break;
               }
            }

            ++y;
            if(!flag) {
               continue;
            }
         }

         break;
      }

      this.verticalMirrorBlocks();
   }

   /**
    * A clockwise quarter turn maps cell (r, c) to (c, H - 1 - r), H being the region height;
    * flipping the columns of the result, now H wide, gives (c, r), the transpose.
    */
   public void diagonalMirrorTLBR2() {
      this.rotate90();
      this.horizontaMirror();
   }

   /**
    * After the clockwise turn, flipping rows of the result, now W high, maps (r, c) to (W - 1 - c,
    * H - 1 - r), the mirror about the other diagonal.
    */
   public void diagonalMirrorBLTR2() {
      this.rotate90();
      this.verticalMirror();
   }

   /**
    * Transposes the cell layout into a temporary array, writes it back, and then transposes each
    * block's contents. The temporary array is sized to the region and indexed [column][row]; it is
    * written back from the region's top-left corner, so the region should be square.
    */
   public void diagonalMirrorTLBR() {
      boolean flag = DCTImage.flowFlag;
      int columnEnd = this.roi.x + this.roi.width;
      int rowEnd = this.roi.y + this.roi.height;
      PixelBlock[][] mirrored = new PixelBlock[this.roi.width][this.roi.height];
      int row = 0;

      while(row < this.roi.height) {
         if(flag) {
            break;
         }

         for(int column = 0; column < this.roi.width; ++column) {
            PixelBlock block = this.blocks[this.roi.y + row][this.roi.x + column];
            if(mirrored[column][row] == null) {
               mirrored[column][row] = block;
            }
         }

         ++row;
      }

      row = 0;

      while(row < this.roi.width) {
         if(flag) {
            return;
         }

         for(int column = 0; column < this.roi.height; ++column) {
            this.blocks[this.roi.y + row][this.roi.x + column] = mirrored[row][column];
         }

         ++row;
      }

      this.diagonalMirrorTLBRBlocks();
   }

   /**
    * Like diagonalMirrorTLBR but reading from the region's far corner, so cell (r, c) receives the
    * block from (rowEnd - 1 - c, columnEnd - 1 - r); in a 3 by 3 region at the origin, cell (0, 1)
    * receives the old (1, 2). The write-back also starts at the region's corner, so the region
    * should be square.
    */
   public void diagonalMirrorTRBL() {
      boolean flag = DCTImage.flowFlag;
      int columnEnd = this.roi.x + this.roi.width;
      int rowEnd = this.roi.y + this.roi.height;
      PixelBlock[][] mirrored = new PixelBlock[this.roi.width][this.roi.height];
      int row = 0;

      while(row < this.roi.height) {
         if(flag) {
            break;
         }

         for(int column = 0; column < this.roi.width; ++column) {
            PixelBlock block = this.blocks[rowEnd - 1 - row][columnEnd - 1 - column];
            if(mirrored[column][row] == null) {
               mirrored[column][row] = block;
            }
         }

         ++row;
      }

      row = 0;

      while(row < this.roi.width) {
         if(flag) {
            return;
         }

         for(int column = 0; column < this.roi.height; ++column) {
            this.blocks[this.roi.y + row][this.roi.x + column] = mirrored[row][column];
         }

         ++row;
      }

      this.diagonalMirrorTRBLBlocks();
   }

   /**
    * Same steps as diagonalMirrorBLTR2.
    */
   public void diagonalMirrorBLTR() {
      this.rotate90();
      this.verticalMirror();
   }

   /**
    * Builds a copy turned 180 degrees, with indices swapped to [column][row], writes it back, and
    * turns each block's contents. mcuColumns and mcuRows stay as they are.
    */
   public void rotate180() {
      boolean flag = DCTImage.flowFlag;
      PixelBlock[][] rotated = new PixelBlock[this.roi.width][this.roi.height];
      int row = 0;

      while(row < this.roi.height) {
         if(flag) {
            break;
         }

         for(int column = 0; column < this.roi.width; ++column) {
            // Each entry holds the block from the opposite corner; with width 3 and height 2 at
            // the origin, cell (0, 0) receives the block from (1, 2).
            rotated[column][row] = this.blocks[this.roi.y + this.roi.height - 1 - row][this.roi.x + this.roi.width - 1 - column];
         }

         ++row;
      }

      int swapped = 0;
      row = 0;

      while(true) {
         if(row < this.roi.height) {
            if(flag) {
               break;
            }

            for(int column = 0; column < this.roi.width; ++column) {
               this.blocks[this.roi.y + row][this.roi.x + column] = rotated[column][row];
            }

            ++row;
            continue;
         }

         this.rotate180Blocks();
         swapped = this.mcuColumns;
         break;
      }

      this.mcuColumns = swapped;
   }

   /**
    * True only for square MCUs such as 1 by 1 or 2 by 2; a 2 by 1 MCU gives false.
    */
   public boolean canRotateRoi90() {
      return this.mcuWidth != this.mcuHeight?false:true;
   }

   /**
    * When the region spans both the full height and the full width, the whole array is rebuilt with
    * swapped dimensions. Otherwise the turned region is written back in place, starting at the
    * region's top-left corner.
    */
   public void rotate90() {
      // Compares roi with the grid size in blocks, e.g. roi (0, 0, 8, 4) on 4 by 4 MCUs of 2 by 1
      // blocks takes the full-grid path.
      if(this.roi.height == this.mcuRows * this.mcuHeight && this.roi.width == this.mcuColumns * this.mcuWidth) {
         this.rotate90Grid();
         if(!DCTImage.flowFlag) {
            return;
         }
      }

      this.rotate90At(this.roi.x, this.roi.y);
   }

   public void rotate270() {
      if(this.roi.height == this.mcuRows * this.mcuHeight && this.roi.width == this.mcuColumns * this.mcuWidth) {
         this.rotate270Grid();
         if(!DCTImage.flowFlag) {
            return;
         }
      }

      this.rotate270At(this.roi.x, this.roi.y);
   }

   /**
    * left and top are the block coordinates of the write-back corner; the region being turned
    * still comes from roi.
    */
   public void rotate90(int left, int top) {
      this.rotate90At(left, top);
   }

   public void rotate270(int left, int top) {
      this.rotate270At(left, top);
   }

   /**
    * Turns roi clockwise and writes it with its corner at (top, left): the block from region row
    * r, column c lands at (top + c, left + H - 1 - r), H being roi.height. With a region 3 wide
    * and 2 high, the top-left block goes to (top, left + 1). Cells that fall outside the array are
    * skipped, and roi and the MCU counts stay unchanged.
    */
   private void rotate90At(int left, int top) {
      boolean flag = DCTImage.flowFlag;
      PixelBlock[][] source = new PixelBlock[this.roi.width][this.roi.height];
      PixelBlock[][] rotated = new PixelBlock[this.roi.width][this.roi.height];
      int row = 0;

      while(true) {
         if(row < this.roi.height) {
            if(flag) {
               break;
            }

            for(int column = 0; column < this.roi.width; ++column) {
               // source is indexed [column][row] with rows taken bottom up, so source[c][r] holds
               // region row H - 1 - r.
               source[column][row] = this.blocks[this.roi.y + this.roi.height - 1 - row][this.roi.x + column];
            }

            ++row;
            continue;
         }

         rotate90Array(source, rotated);
         break;
      }

      int column = 0;

      while(column < this.roi.width) {
         row = 0;

         while(row < this.roi.height) {
            if(flag) {
               if(top + column < this.blocks.length) {
                  continue;
               }

               return;
            }

            // Bounds check against the array, since the turned region is roi.height wide and
            // roi.width high and can reach past the grid.
            if(top + column < this.blocks.length && left + row < this.blocks[top + column].length) {
               this.blocks[top + column][left + row] = rotated[column][row];
            }

            ++row;
         }

         ++column;
         if(flag) {
            return;
         }
      }
   }

   /**
    * Counterclockwise counterpart: the block from region row r, column c lands at (top + W - 1 -
    * c, left + r), W being roi.width; with a region 3 wide and 2 high, the top-left block goes to
    * (top + 2, left).
    */
   private void rotate270At(int left, int top) {
      boolean flag = DCTImage.flowFlag;
      PixelBlock[][] source = new PixelBlock[this.roi.width][this.roi.height];
      PixelBlock[][] rotated = new PixelBlock[this.roi.width][this.roi.height];
      int row = 0;

      while(true) {
         if(row < this.roi.height) {
            if(flag) {
               break;
            }

            for(int column = 0; column < this.roi.width; ++column) {
               source[column][row] = this.blocks[this.roi.y + row][this.roi.x + this.roi.width - 1 - column];
            }

            ++row;
            continue;
         }

         rotate270Array(source, rotated);
         break;
      }

      int column = 0;

      while(column < this.roi.width) {
         row = 0;

         while(row < this.roi.height) {
            if(flag) {
               if(top + column < this.blocks.length) {
                  continue;
               }

               return;
            }

            if(top + column < this.blocks.length && left + row < this.blocks[top + column].length) {
               this.blocks[top + column][left + row] = rotated[column][row];
            }

            ++row;
         }

         ++column;
         if(flag) {
            return;
         }
      }
   }

   /**
    * Order matters: the layout step resets roi to the new whole grid, and rotate90Blocks then
    * turns the contents of the cells through that roi.
    */
   void rotate90Grid() {
      this.rotate90Layout();
      this.rotate90Blocks();
   }

   /**
    * Replaces the whole array with the turned region, so rotate90 reaches it only when roi covers
    * the whole grid; the new array has roi.width rows and roi.height columns. Example: 4 by 2 MCUs
    * of 2 by 1 blocks, 8 blocks wide and 2 high, become 2 by 4 MCUs of 1 by 2 blocks in an array
    * of 8 rows by 2 columns.
    */
   private void rotate90Layout() {
      boolean flag = DCTImage.flowFlag;
      PixelBlock[][] rotated = new PixelBlock[this.roi.width][this.roi.height];
      int row = 0;
      int swapped = 0;

      while(true) {
         if(row < this.roi.height) {
            if(flag) {
               break;
            }

            for(int column = 0; column < this.roi.width; ++column) {
               rotated[column][row] = this.blocks[this.roi.y + this.roi.height - 1 - row][this.roi.x + column];
            }

            ++row;
            continue;
         }

         this.blocks = rotated;
         int columns = this.mcuColumns;
         this.mcuColumns = this.mcuRows;
         this.mcuRows = columns;
         swapped = this.mcuWidth;
         break;
      }

      this.mcuWidth = this.mcuHeight;
      this.mcuHeight = swapped;
      // Has to follow the swaps so the new region is computed from the new MCU counts and sizes.
      this.setRoi(null);
   }

   void rotate270Grid() {
      this.rotate270Layout();
      this.rotate270Blocks();
   }

   /**
    * Counterclockwise version of rotate90Layout, with the same swaps and region reset.
    */
   private void rotate270Layout() {
      boolean flag = DCTImage.flowFlag;
      PixelBlock[][] rotated = new PixelBlock[this.roi.width][this.roi.height];
      int row = 0;
      int swapped = 0;

      while(true) {
         if(row < this.roi.height) {
            if(flag) {
               break;
            }

            for(int column = 0; column < this.roi.width; ++column) {
               rotated[column][row] = this.blocks[this.roi.y + row][this.roi.x + this.roi.width - 1 - column];
            }

            ++row;
            continue;
         }

         this.blocks = rotated;
         int columns = this.mcuColumns;
         this.mcuColumns = this.mcuRows;
         this.mcuRows = columns;
         swapped = this.mcuWidth;
         break;
      }

      this.mcuWidth = this.mcuHeight;
      this.mcuHeight = swapped;
      this.setRoi(null);
   }

   /**
    * Pairs this grid's first MCU in roi with source's MCU at (0, 0).
    */
   void copyMcusFrom(BlockGrid source) {
      this.copyMcusFromAt(source, 0, 0);
   }

   /**
    * Pairs each MCU of roi, counted as roi.width / mcuWidth by roi.height / mcuHeight, with
    * source's MCU at (offsetX + column, offsetY + row) and calls PixelBlock.copy on each block
    * pair, this grid's block first, the order copy(int, int, double) uses to fill its snapshot.
    * Source MCUs beyond source's MCU counts are skipped. The inner loop runs over this grid's
    * blocks per MCU, so source needs at least as many.
    */
   void copyMcusFromAt(BlockGrid source, int offsetX, int offsetY) {
      boolean flag = DCTImage.flowFlag;
      short[][][] mcu = new short[this.mcuWidth * this.mcuHeight][][];
      int mcuRow = 0;

      while(mcuRow < this.roi.height / this.mcuHeight) {
         int mcuColumn = 0;

         while(mcuColumn < this.roi.width / this.mcuWidth) {
            // mcu is reused: getMcu overwrites its entries from 0 with references to this grid's
            // live arrays.
            this.getMcu(this.roi.x / this.mcuWidth + mcuColumn, this.roi.y / this.mcuHeight + mcuRow, mcu, 0);
            short[][][] sourceMcu = new short[source.mcuWidth * source.mcuHeight][][];
            if(flag) {
               if(offsetX + mcuColumn < source.mcuColumns) {
                  continue;
               }

               return;
            }

            if(offsetX + mcuColumn < source.mcuColumns && offsetY + mcuRow < source.mcuRows) {
               source.getMcu(offsetX + mcuColumn, offsetY + mcuRow, sourceMcu, 0);

               for(int i = 0; i < mcu.length; ++i) {
                  PixelBlock.copy(mcu[i], sourceMcu[i]);
               }
            }

            ++mcuColumn;
         }

         ++mcuRow;
         if(flag) {
            return;
         }
      }
   }

   /**
    * Same pairing as copyMcusFromAt, with PixelBlock.averageInto applied to each block pair.
    */
   void copyMcusFromAtTransformed(BlockGrid source, int offsetX, int offsetY) {
      boolean flag = DCTImage.flowFlag;
      short[][][] mcu = new short[this.mcuWidth * this.mcuHeight][][];
      int mcuRow = 0;

      while(mcuRow < this.roi.height / this.mcuHeight) {
         int mcuColumn = 0;

         while(mcuColumn < this.roi.width / this.mcuWidth) {
            this.getMcu(this.roi.x / this.mcuWidth + mcuColumn, this.roi.y / this.mcuHeight + mcuRow, mcu, 0);
            short[][][] sourceMcu = new short[source.mcuWidth * source.mcuHeight][][];
            if(flag) {
               if(offsetX + mcuColumn < source.mcuColumns) {
                  continue;
               }

               return;
            }

            if(offsetX + mcuColumn < source.mcuColumns && offsetY + mcuRow < source.mcuRows) {
               source.getMcu(offsetX + mcuColumn, offsetY + mcuRow, sourceMcu, 0);

               for(int i = 0; i < mcu.length; ++i) {
                  PixelBlock.averageInto(mcu[i], sourceMcu[i]);
               }
            }

            ++mcuColumn;
         }

         ++mcuRow;
         if(flag) {
            return;
         }
      }
   }

   /**
    * Same pairing as copyMcusFromAt, with PixelBlock.blend and factor applied to each block pair.
    */
   void blendMcusFrom(BlockGrid source, int offsetX, int offsetY, float factor) {
      boolean flag = DCTImage.flowFlag;
      short[][][] mcu = new short[this.mcuWidth * this.mcuHeight][][];
      int mcuRow = 0;

      while(mcuRow < this.roi.height / this.mcuHeight) {
         int mcuColumn = 0;

         while(mcuColumn < this.roi.width / this.mcuWidth) {
            this.getMcu(this.roi.x / this.mcuWidth + mcuColumn, this.roi.y / this.mcuHeight + mcuRow, mcu, 0);
            short[][][] sourceMcu = new short[source.mcuWidth * source.mcuHeight][][];
            if(flag) {
               if(offsetX + mcuColumn < source.mcuColumns) {
                  continue;
               }

               return;
            }

            if(offsetX + mcuColumn < source.mcuColumns && offsetY + mcuRow < source.mcuRows) {
               source.getMcu(offsetX + mcuColumn, offsetY + mcuRow, sourceMcu, 0);

               for(int i = 0; i < mcu.length; ++i) {
                  PixelBlock.blend(mcu[i], sourceMcu[i], factor);
               }
            }

            ++mcuColumn;
         }

         ++mcuRow;
         if(flag) {
            return;
         }
      }
   }

   /**
    * Pairs each MCU of roi with source's MCU at the offset and with reference's MCU at the same
    * position relative to reference's roi; when the reference MCU can be read, each block trio
    * goes to PixelBlock.blendWeighted, otherwise each pair goes to PixelBlock.blend with factor
    * 0.0.
    */
   void diffMcusFrom(BlockGrid source, int offsetX, int offsetY, BlockGrid reference) {
      boolean flag = DCTImage.flowFlag;
      short[][][] mcu = new short[this.mcuWidth * this.mcuHeight][][];
      // Allocated once and refilled by each successful getMcu; after a failed lookup hasReference
      // is false, so stale entries are not used.
      short[][][] referenceMcu = new short[reference.mcuWidth * reference.mcuHeight][][];
      int mcuRow = 0;

      while(mcuRow < this.roi.height / this.mcuHeight) {
         int mcuColumn = 0;

         columns:
         while(mcuColumn < this.roi.width / this.mcuWidth) {
            this.getMcu(this.roi.x + mcuColumn, this.roi.y + mcuRow, mcu, 0);
            boolean hasReference = true;

            // A reference MCU outside reference's array raises ArrayIndexOutOfBoundsException from
            // getMcu; catching it here switches this MCU to the blend path instead of ending the
            // loop.
            try {
               reference.getMcu(reference.roi.x + mcuColumn, reference.roi.y + mcuRow, referenceMcu, 0);
            } catch (ArrayIndexOutOfBoundsException e) {
               hasReference = false;
            }

            if(hasReference && flag) {
               return;
            }

            short[][][] sourceMcu = new short[source.mcuWidth * source.mcuHeight][][];
            if(offsetX + mcuColumn < source.mcuColumns && offsetY + mcuRow < source.mcuRows) {
               source.getMcu(offsetX + mcuColumn, offsetY + mcuRow, sourceMcu, 0);

               for(int i = 0; i < mcu.length; ++i) {
                  if(flag) {
                     continue columns;
                  }

                  if(hasReference) {
                     PixelBlock.blendWeighted(mcu[i], sourceMcu[i], referenceMcu[i]);
                     if(flag) {
                        PixelBlock.blend(mcu[i], sourceMcu[i], 0.0D);
                     }
                  } else {
                     PixelBlock.blend(mcu[i], sourceMcu[i], 0.0D);
                  }
               }
            }

            ++mcuColumn;
            if(flag) {
               break;
            }
         }

         ++mcuRow;
         if(flag) {
            return;
         }
      }
   }
}
