<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<body>
<p>こんにちは、<c:out value="${requestScope['jp.sf.nikonikofw.ControllerServlet#action'].name}" />さん</p>
</body>
</html>
