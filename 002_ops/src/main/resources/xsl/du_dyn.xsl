<?xml version="1.0" encoding="UTF-8"?>
<!-- The dynamic DU page: one page for all layers, the elements of layer N in <div class="layerN">
     (the viewer keeps the selected layer's divs). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:import href="du.xsl"/>
  <xsl:param name="dynamic" select="true()"/>
</xsl:stylesheet>
